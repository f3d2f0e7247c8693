/*
 * Carries one fetched resource before it is placed in the tree: identity, type, optional headers,
 * parsed data, raw bytes and status. The builder gathers values, and SimpleRawEntity's constructor
 * requires all of them except the headers to be non-null. So, unlike Entity, a built instance
 * always has an identity and a status. Bytes are cloned when set and on every read.
 */
package aapi.client.core.untyped;

import aapi.client.core.types.Node;
import aapi.client.http.Http;

import java.util.Objects;

public interface RawEntity {

    String identity();

    String type();

    EntityHeaders entityHeaders();

    Node data();

    byte[] bytes();

    Http.Status status();

    static Builder builder() {
        return new Builder();
    }

    class Builder {
        private String identity;
        private String type;
        private EntityHeaders entityHeaders;
        private Node data;
        private byte[] bytes;
        private Http.Status status;

        private Builder() {
        }

        public Builder identity(String identity) {
            this.identity = identity;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder entityHeaders(EntityHeaders entityHeaders) {
            this.entityHeaders = entityHeaders;
            return this;

        }

        public Builder data(Node data) {
            this.data = data;
            return this;
        }

        public Builder bytes(byte[] bytes) {
            // Cloning here means a null array fails at this call, not in build(), and later
            // changes to the caller's array don't reach the entity.
            this.bytes = bytes.clone();
            return this;
        }

        public Builder status(Http.Status status) {
            this.status = status;
            return this;
        }

        public RawEntity build() {
            return new SimpleRawEntity(this);
        }
    }

    class SimpleRawEntity implements RawEntity {
        private String identity;
        private String type;
        private EntityHeaders entityHeaders;
        private Node data;
        private byte[] bytes;
        private Http.Status status;

        /**
         * Status is mandatory here; the placeholders built in UntypedNodes pass a status with code
         * 0 instead of null.
         */
        private SimpleRawEntity(Builder builder) {
            Objects.requireNonNull(builder.identity);
            Objects.requireNonNull(builder.type);
            Objects.requireNonNull(builder.data);
            Objects.requireNonNull(builder.bytes);
            Objects.requireNonNull(builder.status);

            this.identity = builder.identity;
            this.type = builder.type;
            this.entityHeaders = builder.entityHeaders;
            this.data = builder.data;
            this.bytes = builder.bytes;
            this.status = builder.status;
        }

        @Override
        public String identity() {
            return identity;
        }

        @Override
        public String type() {
            return type;
        }

        @Override
        public EntityHeaders entityHeaders() {
            return entityHeaders;
        }

        @Override
        public Node data() {
            return data;
        }

        @Override
        public byte[] bytes() {
            // Each read returns a copy, so the stored bytes can't be changed through it.
            return bytes.clone();
        }

        @Override
        public Http.Status status() {
            return status;
        }
    }

}
