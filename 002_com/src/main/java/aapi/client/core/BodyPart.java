package aapi.client.core;

import aapi.client.core.types.Node;

import java.util.Objects;

/**
 * The body that a request sends: an entity of the given content type.
 */
public final class BodyPart {

    private final String contentType;
    private final Node content;

    private BodyPart(Builder builder) {
        this.contentType = builder.contentType;
        this.content = Objects.requireNonNull(builder.content, "content");
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The entity type of the content, such as "cart.add-items.request/v1". */
    public String contentType() {
        return contentType;
    }

    public Node content() {
        return content;
    }

    public static final class Builder {
        private String contentType;
        private Node content;

        private Builder() {
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder content(Node content) {
            this.content = content;
            return this;
        }

        public BodyPart build() {
            return new BodyPart(this);
        }
    }
}
