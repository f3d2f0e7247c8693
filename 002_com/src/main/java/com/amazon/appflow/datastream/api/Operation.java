/*
 * Describes one request against a resource as a value built step by step: Builder collects the
 * path, entity type, method, inclusions, optional body, experiments and extras, and build() hands
 * itself to SimpleOperation, which checks the required fields and copies them. Each path setter
 * turns a plain string, a template with substitutions or a UrlPart into one path string that also
 * carries any query string. Handlers such as AAPIResourceProvider then read the values back
 * through the interface getters.
 */
package com.amazon.appflow.datastream.api;

import aapi.client.core.BodyPart;
import aapi.client.core.PathTemplate;
import aapi.client.core.UrlPart;
import aapi.client.core.types.Node;
import aapi.client.observable.types.ResourceAccessMethod;

import com.google.common.base.Strings;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * An abstraction of a single read or write operation to perform on a resource.
 *
 */
public interface Operation {

    /**
     * An identifier for the Operation.
     *
     * @return the non-null identifier.
     */
    String id();

    /**
     * The relative resource path.
     *
     * @return may contain query params
     */
    String path();

    /**
     * The entity type of the resource represented by the path.
     *
     * @return the non-null entity type
     */
    String type();

    /**
     * The HTTP method to use.
     *
     * @return never null
     */
    ResourceAccessMethod method();

    /**
     * Entity inclusions to request.
     *
     * @return never null
     */
    Set<String> inclusions();

    /**
     * The entity to be sent with the operation, if a body was set.
     *
     * @return the entity to send, may be null
     */
    Node content();

    /**
     * The content type of the entity to be sent, if a body was set.
     *
     * @return may be null
     */
    String contentType();

    /**
     * The experiments to include.
     *
     * @return never null
     */
    Set<String> experiments();

    /**
     * Free-form string pairs carried with the operation; AAPIResourceProvider sends them as extra
     * request headers. They are never null when built by Builder.
     */
    Map<String, String> extras();

    static Builder builder() {
        return new Builder();
    }

    class Builder {
        private String id;
        private String path;
        private String type;
        /**
         * Defaults to GET so read operations need not set a method; setting null here makes
         * build() throw.
         */
        private ResourceAccessMethod method = ResourceAccessMethod.GET;
        /**
         * These empty defaults let the getters promise non-null sets and maps even when a setter
         * is never called.
         */
        private Set<String> inclusions = Collections.emptySet();
        private BodyPart body;
        private Set<String> experiments = Collections.emptySet();
        private Map<String, String> extras = Collections.emptyMap();

        private Builder() {
        }

        /**
         * Parses the string through UrlPart and stores the result through the UrlPart overload.
         */
        public Builder path(final String path) {
            return path(UrlPart.builder(path).build());
        }

        /**
         * Fills the template's placeholders from substitutions before parsing, so the stored path
         * holds concrete values rather than template variables.
         */
        public Builder path(final String path, final Map<String, String> substitutions) {
            return path(UrlPart.builder(PathTemplate.create(path).substitute(substitutions)).build());
        }

        /**
         * Rejoins path and query string: path "/items" with query "a=1" is stored as "/items?a=1",
         * while a null or empty query stores just "/items", so no trailing "?" appears.
         */
        public Builder path(final UrlPart urlPart) {
            if (Strings.isNullOrEmpty(urlPart.queryParameters())) {
                this.path = urlPart.path();
            } else {
                this.path = urlPart.path() + "?" + urlPart.queryParameters();
            }

            return this;
        }

        public Builder type(final String type) {
            this.type = type;
            return this;
        }

        public Builder method(final ResourceAccessMethod method) {
            this.method = method;
            return this;
        }

        /**
         * Null resets to the empty set; otherwise the caller's set is wrapped, not copied, so
         * later changes the caller makes to it show through the built operation. Experiments and
         * extras below follow the same rule.
         */
        public Builder inclusions(final Set<String> inclusions) {
            if (inclusions == null) {
                this.inclusions = Collections.emptySet();
            } else {
                this.inclusions = Collections.unmodifiableSet(inclusions);
            }
            return this;
        }

        /**
         * The body is optional; without one, content() and contentType() both return null.
         */
        public Builder body(final BodyPart body) {
            this.body = body;
            return this;
        }

        public Builder experiments(final Set<String> experiments) {
            if (experiments == null) {
                this.experiments = Collections.emptySet();
            } else {
                this.experiments = Collections.unmodifiableSet(experiments);
            }
            return this;
        }

        public Builder extras(final Map<String, String> extras) {
            if (extras == null) {
                this.extras = Collections.emptyMap();
            } else {
                this.extras = Collections.unmodifiableMap(extras);
            }
            return this;
        }

        public Operation build() {
            return new SimpleOperation(this);
        }
    }

    class SimpleOperation implements Operation {
        private final String id;
        private final String path;
        private final String type;
        private final Set<String> inclusions;
        private final ResourceAccessMethod method;
        private final BodyPart body;
        private final Set<String> experiments;
        private final Map<String, String> extras;

        private SimpleOperation(final Builder builder) {
            // build() fails with NullPointerException here when path or type was never set or
            // method was set to null.
            Objects.requireNonNull(builder.path);
            Objects.requireNonNull(builder.type);
            Objects.requireNonNull(builder.method);

            // When no id was set, the path doubles as the identifier, which keeps id() non-null.
            if (builder.id == null) {
                id = builder.path;
            } else {
                id = builder.id;
            }

            path = builder.path;
            type = builder.type;
            inclusions = builder.inclusions;
            method = builder.method;
            body = builder.body;
            experiments = builder.experiments;
            extras = builder.extras;
        }


        @Override
        public String id() {
            return id;
        }

        @Override
        public String path() {
            return path;
        }

        @Override
        public String type() {
            return type;
        }

        @Override
        public ResourceAccessMethod method() {
            return method;
        }

        @Override
        public Set<String> inclusions() {
            return inclusions;
        }

        @Override
        public Node content() {
            // Returns null when no body was given; otherwise it reads from the same BodyPart as
            // contentType().
            return body != null ? body.content() : null;
        }

        @Override
        public String contentType() {
            return body != null ? body.contentType() : null;
        }

        @Override
        public Set<String> experiments() {
            return experiments;
        }

        @Override
        public Map<String, String> extras() {
            return extras;
        }
    }
}
