/*
 * Describes an untyped request: path, accepted entity type, inclusions, HTTP verb, optional body
 * and content type, experiments, and extra string pairs. The builder starts collections empty,
 * turns null collections into empty ones and wraps the others as unmodifiable views, so the
 * getters never return null collections. build() requires a path, an accept type and a verb.
 * Equality and hashing compare bodies through their asString() text, so two requests with equal
 * body text match even when their Node instances differ.
 */
package aapi.client.core.untyped;

import aapi.client.core.PathTemplate;
import aapi.client.core.types.Node;
import aapi.client.http.Http;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public interface UntypedRequest {

    String path();

    String acceptEntityType();

    Set<String> inclusions();

    boolean hasInclusion();

    Http.Verb verb();

    Node body();

    String contentType();

    Set<String> experiments();

    Map<String, String> extras();

    static Builder builder() {
        return new Builder();
    }

    class Builder {
        private String path;
        private String acceptEntityType;
        private Set<String> inclusions = Collections.emptySet();
        private Http.Verb verb;
        private Node body;
        private String contentType;
        private Set<String> experiments = Collections.emptySet();
        private Map<String, String> extras = Collections.emptyMap();

        private Builder() {
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        /**
         * Expands the template through PathTemplate with the given substitutions; whichever path
         * setter is called last wins.
         */
        public Builder path(String pathTemplate, Map<String, String> substituter) {
            this.path = PathTemplate.create(pathTemplate).substitute(substituter);
            return this;
        }

        public Builder acceptEntityType(String acceptEntityType) {
            this.acceptEntityType = acceptEntityType;
            return this;
        }

        public Builder inclusions(Set<String> inclusions) {
            if (inclusions == null) {
                this.inclusions = Collections.emptySet();
            } else {
                // unmodifiableSet gives a read-only view, so changes the caller later makes to the
                // original set still show through; the same holds for experiments and extras.
                this.inclusions = Collections.unmodifiableSet(inclusions);
            }
            return this;
        }

        public Builder verb(Http.Verb verb) {
            this.verb = verb;
            return this;
        }

        public Builder body(Node body) {
            this.body = body;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder experiments(Set<String> experiments) {
            if (experiments == null) {
                this.experiments = Collections.emptySet();
            } else {
                this.experiments = Collections.unmodifiableSet(experiments);
            }
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            if (extras == null) {
                this.extras = Collections.emptyMap();
            } else {
                this.extras = Collections.unmodifiableMap(extras);
            }
            return this;
        }

        public UntypedRequest build() {
            return new SimpleUntypedRequest(this);
        }
    }

    class SimpleUntypedRequest implements UntypedRequest {
        private String path;
        private String acceptEntityType;
        private Set<String> inclusions;
        private Http.Verb verb;
        private Node body;
        private String contentType;
        private Set<String> experiments;
        Map<String, String> extras;

        private SimpleUntypedRequest(UntypedRequest.Builder builder) {
            // Path, accept type and verb are mandatory; body and contentType may be null, and the
            // collections are never null because of the builder defaults.
            Objects.requireNonNull(builder.path);
            Objects.requireNonNull(builder.acceptEntityType);
            Objects.requireNonNull(builder.verb);

            this.path = builder.path;
            this.acceptEntityType = builder.acceptEntityType;
            this.inclusions = builder.inclusions;
            this.verb = builder.verb;
            this.body = builder.body;
            this.contentType = builder.contentType;
            this.experiments = builder.experiments;
            this.extras = builder.extras;
        }


        @Override
        public String path() {
            return path;
        }

        @Override
        public String acceptEntityType() {
            return acceptEntityType;
        }

        @Override
        public Set<String> inclusions() {
            return inclusions;
        }

        @Override
        public boolean hasInclusion() {
            // True when at least one inclusion was set; inclusions can't be null, because the
            // builder turns null into an empty set.
            return !inclusions.isEmpty();
        }

        @Override
        public Http.Verb verb() {
            return verb;
        }

        @Override
        public Node body() {
            return body;
        }

        @Override
        public String contentType() {
            return contentType;
        }

        @Override
        public Set<String> experiments() {
            return experiments;
        }

        @Override
        public Map<String, String> extras() {
            return extras;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SimpleUntypedRequest)) return false;
            SimpleUntypedRequest request = (SimpleUntypedRequest) o;
            // Path, accept type and the collections are compared directly because they are never
            // null here; contentType and body may be null, so they go through Objects.equals, and
            // the bodies are compared by their text.
            return path.equals(request.path) &&
                    acceptEntityType.equals(request.acceptEntityType) &&
                    inclusions.equals(request.inclusions) &&
                    verb == request.verb &&
                    Objects.equals(body == null ? null : body.asString(),
                            request.body == null ? null : request.body.asString()) &&
                    Objects.equals(contentType, request.contentType) &&
                    experiments.equals(request.experiments) &&
                    extras.equals(request.extras);
        }

        @Override
        public int hashCode() {
            // body is left out of Objects.hash and folded in afterwards by its text, to match
            // equals: with a base of 7, a null body gives 217, and a body whose text hashes to h
            // gives 217 + h.
            int hash = Objects.hash(path,
                    acceptEntityType,
                    inclusions,
                    verb,
                    contentType,
                    experiments,
                    extras);
            if (body == null) return hash * 31;
            return hash * 31 + Objects.hashCode(body.asString());
        }
    }
}
