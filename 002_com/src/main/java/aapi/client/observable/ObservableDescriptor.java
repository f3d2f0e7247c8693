/*
 * An immutable description of an observable's resource, made only through Builder. The path is
 * required and checked when build() runs, type and body may be null, and the method defaults to
 * GET. The body part is kept whole and read through content() and contentType(), which both give
 * null when no body was set. inclusions() and experiments() always return empty sets.
 */
package aapi.client.observable;

import aapi.client.core.BodyPart;
import aapi.client.core.types.Node;
import aapi.client.observable.types.ResourceAccessMethod;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

/**
 * What an observable is of: a resource's path and entity type, the method to reach it with, and the body sent.
 */
public final class ObservableDescriptor {

    private final String path;
    private final String type;
    private final ResourceAccessMethod method;
    private final BodyPart body;

    private ObservableDescriptor(Builder builder) {
        // build() fails here with a NullPointerException whose message is "path" if the path was
        // never set or was set to null.
        this.path = Objects.requireNonNull(builder.path, "path");
        this.type = builder.type;
        this.method = builder.method;
        this.body = builder.body;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String path() {
        return path;
    }

    public String type() {
        return type;
    }

    public ResourceAccessMethod method() {
        return method;
    }

    public Node content() {
        return body == null ? null : body.content();
    }

    public String contentType() {
        return body == null ? null : body.contentType();
    }

    /** The descriptor asks for no expanded fields. */
    public Set<String> inclusions() {
        // Collections.emptySet() is immutable, so callers can't add inclusions to it.
        return Collections.emptySet();
    }

    /** The descriptor names no experiments. */
    public Set<String> experiments() {
        return Collections.emptySet();
    }

    public static final class Builder {
        private String path;
        private String type;
        /**
         * A builder that never calls method(...) describes a GET. Passing null to method(...) is
         * refused at once rather than at build().
         */
        private ResourceAccessMethod method = ResourceAccessMethod.GET;
        private BodyPart body;

        private Builder() {
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder method(ResourceAccessMethod method) {
            this.method = Objects.requireNonNull(method);
            return this;
        }

        public Builder body(BodyPart body) {
            this.body = body;
            return this;
        }

        public ObservableDescriptor build() {
            return new ObservableDescriptor(this);
        }
    }
}
