/*
 * Defines the entity a client holds for one fetched resource: its path, HTTP status, type,
 * identity, headers, parsed data tree and raw bytes. SimpleEntity has a private constructor, so it
 * is only built through Entity.builder(), whose build() passes the whole builder in. That
 * constructor rejects a missing path, type, data or bytes, while status, identity and headers may
 * stay null. Raw bytes are copied on the way in and on every read. isError() combines status and
 * type into one failure flag, and subresourceUrls() derives referenced URLs from the data tree.
 */
package aapi.client.core.untyped;

import aapi.client.core.types.Node;
import aapi.client.core.types.ToStringHelper;
import aapi.client.http.Http;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/** AAPI resource entity. Location path and data associated together. */
public interface Entity {
    String path();

    Http.Status status();

    String type();

    String identity();

    EntityHeaders entityHeaders();

    Node data();

    byte[] bytes();

    boolean isError();

    /**
     * The URLs of the resources that the data references with identities, such as those that it promises;
     * empty when it references none.
     */
    default List<String> subresourceUrls() {
        final InlinedUrlExtractor references;
        try {
            // Any RuntimeException raised while parsing the data is treated as "no references" and
            // yields an empty list instead of propagating.
            references = InlinedUrlExtractor.parse(data());
        } catch (RuntimeException e) {
            return Collections.emptyList();
        }
        // Several identities can point at the same URL, so distinct() keeps one copy of each URL.
        return references.inlinedIdentities().stream().map(references::inlinedUrl).distinct()
                .collect(Collectors.toList());
    }

    static Builder builder() {
        return new Builder();
    }

    /**
     * Mutable accumulator whose setters return the builder for chaining; apart from bytes(),
     * nothing is checked until build().
     */
    class Builder {
        private String path;
        private Http.Status status;
        private String type;
        private String identity;
        private EntityHeaders entityHeaders;
        private Node data;
        private byte[] bytes;

        private Builder() {
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder status(Http.Status status) {
            this.status = status;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder identity(String identity) {
            this.identity = identity;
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
            // Copying means later edits to the caller's array don't reach the entity; a null
            // argument fails at this call rather than in build().
            this.bytes = bytes.clone();
            return this;
        }

        public Entity build() {
            return new SimpleEntity(this);
        }
    }

    class SimpleEntity implements Entity {
        private final String path;
        private final Http.Status status;
        private final String type;
        private final String identity;
        private final EntityHeaders entityHeaders;
        private final Node data;
        private final byte[] bytes;

        /**
         * Path, type, data and bytes are mandatory; status, identity and entityHeaders may be
         * null, and isError() and toString() handle a null status.
         */
        private SimpleEntity(Builder builder) {
            Objects.requireNonNull(builder.path);
            Objects.requireNonNull(builder.type);
            Objects.requireNonNull(builder.data);
            Objects.requireNonNull(builder.bytes);

            this.path = builder.path;
            this.status = builder.status;
            this.type = builder.type;
            this.identity = builder.identity;
            this.entityHeaders = builder.entityHeaders;
            this.data = builder.data;
            this.bytes = builder.bytes;
        }

        @Override
        public String path() {
            return path;
        }

        @Override
        public Http.Status status() {
            return status;
        }

        @Override
        public String type() {
            return type;
        }

        @Override
        public String identity() {
            return identity;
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
            // Returns a fresh copy each call, so callers can't change the stored bytes.
            return bytes.clone();
        }

        @Override
        public boolean isError() {
            // An error when status is absent, is a 4xx or 5xx, has code 0, or when the type is
            // exactly "error/v1"; e.g. a 200 with type "error/v1" still counts. The null check
            // comes first so the later status calls can't hit null, and type is non-null by
            // construction.
            return status == null
                    || status.is4xx()
                    || status.is5xx()
                    || status.code() == 0
                    || type.equals("error/v1");
        }

        @Override
        public String toString() {
            // A null status prints as "null" and null headers print as an empty string, so
            // toString() works on partially filled entities.
            return ToStringHelper.create()
                    .add("\"status\"", status == null ? "null" : status.code())
                    .add("\"path\"", path())
                    .add("\"type\"", type())
                    .add("\"identity\"", identity())
                    .add("\"data\"", data().toString())
                    .add("\"bytes\"", bytes())
                    .add("\"entityHeaders\"", entityHeaders() == null ? "" : entityHeaders.toString())
                    .toString();
        }
    }
}
