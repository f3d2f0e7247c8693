/*
 * Models HTTP exchanges as value objects: requests are assembled through builders, and responses
 * deliver their body either as an on-demand stream or through an asynchronous byte publisher.
 * Headers are kept in a case-insensitive multimap, and both requests and responses expose them
 * through HasHeaders. Request.Builder combines a Headers.Builder and an Attributes.Builder and
 * only produces a Request in build(), which needs a URI to have been set. A Response is streamed
 * exactly when it carries an event publisher. decorateBody wraps the body supplier lazily, so each
 * transformation runs whenever body() is called.
 */
package aapi.client.http;

import aapi.client.core.Attributes;
import aapi.client.core.internal.Strings;
import aapi.client.core.types.ToStringHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Stream;

public interface Http {

    /**
     * Each verb records whether it carries a body; GET is the only one without, and
     * Request.hasBody reads this flag.
     */
    enum Verb {
        GET(false),
        GETBATCH(true),
        POST(true),
        PUT(true),
        INVALIDATE(true),
        DELETE(true);
    
        private final boolean hasBody;
    
        public boolean hasBody() {
            return hasBody;
        }
    
        Verb(boolean hasBody) {
            this.hasBody = hasBody;
        }
    }
    
    final class Status {
        private final int code;
        private final String reason;
    
        public Status(int code) {
            this(code, "");
        }
    
        public Status(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }
    
        public int code() {
            return code;
        }
    
        public String reason() {
            return reason;
        }
    
        /**
         * Integer division picks the class, e.g. 404 / 100 == 4 makes is4xx true; a code such as
         * 42 gives 0 and fails all three checks.
         */
        public boolean is2xx() {
            return code / 100 == 2;
        }
    
        public boolean is4xx() {
            return code / 100 == 4;
        }
    
        public boolean is5xx() {
            return code / 100 == 5;
        }
    
        @Override
        public String toString() {
            if (Strings.isNullOrEmpty(reason)) {
                return String.valueOf(code);
            } else {
                return code + " " + reason;
            }
        }
    
        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (this == o) {
                equal  = true;
            } else if (o instanceof Status) {
                Status that = (Status) o;
                equal = (this.code == that.code)
                    && Objects.equals(this.reason, that.reason);
            }
            return equal;
        }
    
        @Override
        public int hashCode() {
            return Objects.hash(code, reason);
        }
    }
    
    interface HasHeaders {
        Headers headers();
    }
    
    interface ResponseMetaData extends HasHeaders {
    }

    /**
     * One name/value pair; the constructor is private, so instances come only from
     * Headers.stream(), and null parts are rejected.
     */
    final class Header {
        private final String name;
        private final String value;
    
        private Header(String name, String value) {
            this.name = Objects.requireNonNull(name);
            this.value = Objects.requireNonNull(value);
        }
    
        public String name() {
            return name;
        }
    
        public String value() {
            return value;
        }
    
        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (this == o) {
                equal = true;
            } else if (o != null && getClass() == o.getClass()) {
                Header header = (Header) o;
                equal = Objects.equals(name, header.name) && Objects.equals(value, header.value);
            }
            return equal;
        }
    
        @Override
        public int hashCode() {
            return Objects.hash(name, value);
        }
    }
    
    /**
     * Names compare case-insensitively, so "content-type" and "Content-Type" share one entry; the
     * map keeps the spelling of whichever key was inserted first.
     */
    final class Headers implements Iterable<Header> {
        /**
         * Shared instance that Builder.build() returns whenever no names were added.
         */
        public static final Headers EMPTY = new Headers(Collections.emptyMap());
    
        private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    
        /**
         * Each value list is copied into a new ArrayList, so later edits to the source builder do
         * not leak in; source keys that differ only in case collapse, with the last one put
         * winning.
         */
        private Headers(Map<String, List<String>> headers) {
            headers.forEach((name, values) -> this.headers.put(name, new ArrayList<>(values)));
        }
    
        /**
         * Lookup ignores case; an unknown name yields an empty list rather than null.
         */
        public List<String> values(String header) {
            return Optional.ofNullable(headers.get(header)).orElse(Collections.emptyList());
        }
    
        /**
         * Only the first value of a repeated header is returned.
         */
        public Optional<String> value(String header) {
            return values(header).stream().findFirst();
        }
    
        /** The backing multimap of headers, where each name may hold several values. */
        public Map<String, List<String>> asMap() {
            // The backing map is returned without copying, so changes made through it alter this
            // instance; Builder(Headers) and Builder.replace copy the lists instead.
            return headers;
        }
    
        public Stream<Header> stream() {
            // Flattens the multimap, e.g. {Accept: [a, b]} becomes Header(Accept, a) then
            // Header(Accept, b), with names in case-insensitive sorted order.
            return headers.entrySet().stream().flatMap(e -> e.getValue().stream().map(v -> new Header(e.getKey(), v)));
        }
    
        @Override
        public Iterator<Header> iterator() {
            // A new stream is built on every call, so each iterator sees the current map.
            return this.stream().iterator();
        }
    
        /**
         * Visits every name/value pair, calling the consumer once for each value of a repeated
         * name.
         */
        public void forEach(BiConsumer<String, String> aspectConsumer) {
            stream().forEach(aspect -> aspectConsumer.accept(aspect.name(), aspect.value()));
        }
    
        public Optional<String> contentType() {
            return value("Content-Type");
        }
    
        public Optional<String> contentEncoding() {
            return value("Content-Encoding");
        }
    
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Headers headers1 = (Headers) o;
            // Value lists compare as lists, so the same values in a different order make two
            // Headers unequal.
            return headers.equals(headers1.headers);
        }
    
        @Override
        public int hashCode() {
            return headers.hashCode();
        }
    
        @Override
        public String toString() {
           // Folds each name and its whole value list into a single ToStringHelper.
           return headers.entrySet().stream().reduce(ToStringHelper.create(), (c, e) -> c.add(e.getKey(), e.getValue()), (a, b) -> a).toString();
        }
    
        public static Builder builder() {
            return new Builder();
        }
    
        public static Builder builder(Headers headers) {
            return new Builder(headers);
        }
    
        /**
         * Accumulates headers in its own case-insensitive map; build() copies it, so the builder
         * can keep changing afterwards.
         */
        public static final class Builder {
            private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    
            public Builder() {
    
            }
    
            public Builder(Headers headers) {
                // Value lists are copied so edits here leave the source Headers untouched.
                headers.asMap().forEach((name, values) -> this.headers.put(name, new ArrayList<>(values)));
    
            }
    
            public Builder add(String name, Object value) {
                // Appends to any existing values; String.valueOf turns a null value into the text
                // "null".
                headers.computeIfAbsent(name, k -> new ArrayList<>()).add(String.valueOf(value));
                return this;
            }
    
            public Builder replace(Map<String, List<String>> replacement) {
                // Earlier headers are discarded before the replacement is copied in.
                headers.clear();
                replacement.forEach((name, values) -> headers.put(name, new ArrayList<>(values)));
                return this;
            }
    
            public Builder remove(String name) {
                headers.remove(name);
                return this;
            }
    
            public Builder removeAll(Iterable<Header> headers) {
                // Removal is by name only: passing Header(Accept, a) also drops any other Accept
                // values.
                for (Header header : headers) {
                    this.headers.remove(header.name());
                }
                return this;
            }
    
            public Builder addIfNotNull(String name, String value) {
                Objects.requireNonNull(name);
                // A null name fails fast even when the value is null and nothing is added.
                return value != null ? add(name, value): this;
            }
    
            /**
             * Lets a caller add headers from a collection inside the fluent chain, e.g. one add
             * call per element.
             */
            public <T> Builder each(Iterable<T> iterable, BiConsumer<Builder, T> consumer) {
                for (T i : iterable) {
                    consumer.accept(this, i);
                }
                return this;
            }
    
            public Headers build() {
                // An empty builder yields the shared EMPTY rather than a new instance.
                return (headers.size() == 0) ? EMPTY : new Headers(headers);
            }
        }
    }

    final class Request implements HasHeaders {
        private final Verb verb;
        private final URI uri;
        private final Headers headers;
        private final Attributes attributes;
        private final byte[] body;

        /**
         * Package-private and null-rejecting, so callers go through Builder, whose build() fails
         * here if no URI was set.
         */
        Request(Verb verb, URI uri, Headers headers, Attributes attributes, byte[] body) {
            this.verb = Objects.requireNonNull(verb);
            this.uri = Objects.requireNonNull(uri);
            this.headers = Objects.requireNonNull(headers);
            this.attributes = Objects.requireNonNull(attributes);
            this.body = Objects.requireNonNull(body);
        }

        public Verb verb() {
            return this.verb;
        }

        public URI uri() {
            return this.uri;
        }

        @Override
        public Headers headers() {
            return this.headers;
        }

        public Attributes attributes() {
            return this.attributes;
        }

        public <T> Optional<T> attribute(Attributes.Key<T> key) {
            return this.attributes().get(key);
        }

        public InputStream body() {
            // Each call wraps the same array in a new stream, so the body can be read repeatedly.
            return new ByteArrayInputStream(body);
        }

        public boolean hasBody() {
            // Depends only on the verb, not the bytes: a POST with an empty body reports true, and
            // a GET given bytes reports false.
            return verb().hasBody();
        }

        @Override
        public String toString() {
            // The body is left out of the text.
            return ToStringHelper.create()
                .add("uri", uri)
                .add("verb", verb)
                .add("headers", headers)
                .add("attributes", attributes)
                .toString();
        }

        public static Builder builder() {
            return new Builder();
        }

        public static Builder builder(Request request) {
            return new Builder(request);
        }

        public static final class Builder {
            private static final byte[] EMPTY_BYTES = new byte[]{};
            private Verb verb;
            private final Headers.Builder headers;
            private Attributes.Builder attributes;
            private byte[] body;
            private URI uri;

            /**
             * Starts from an existing request; headers go through the copying Headers.Builder, and
             * the body array reference is reused as is.
             */
            public Builder(Request request) {
                this.verb = request.verb();
                this.uri = request.uri();
                this.headers = Headers.builder(request.headers());
                this.attributes = Attributes.builder(request.attributes());
                this.body = request.body;
            }

            public Builder() {
                // Defaults to GET with no headers and an empty body; uri stays null until set, so
                // calling build() first throws.
                this.verb = Verb.GET;
                this.headers = Headers.builder();
                this.attributes = Attributes.builder();
                this.body = EMPTY_BYTES;
            }

            public Builder verb(Verb verb) {
                this.verb = Objects.requireNonNull(verb);
                return this;
            }

            public Builder uri(URI uri) {
                this.uri = Objects.requireNonNull(uri);
                return this;
            }

            public Builder uri(String uri) {
                // URI.create throws IllegalArgumentException for a malformed string.
                return uri(URI.create(Objects.requireNonNull(uri)));
            }

            public Builder replaceHeaders(Headers replacementHeaders) {
                // Discards the builder's current headers and copies in those of the given Headers.
                this.headers.replace(Objects.requireNonNull(replacementHeaders).asMap());
                return this;
            }

            public Builder addHeader(String aspectName, String aspectValue) {
                Objects.requireNonNull(aspectName);
                Objects.requireNonNull(aspectValue);
                headers.add(aspectName, aspectValue);
                return this;
            }


            public Builder removeHeaders(String aspectName) {
                Objects.requireNonNull(aspectName);
                headers.remove(aspectName);
                return this;
            }

            public Builder removeHeaders(Collection<Header> selectedHeaders) {
                Objects.requireNonNull(selectedHeaders);
                headers.removeAll(selectedHeaders);
                return this;
            }

            public Builder replaceAttributes(Attributes attributes) {
                // Drops the earlier attributes builder entirely instead of merging.
                this.attributes = Attributes.builder(attributes);
                return this;
            }

            public Builder body(byte[] body) {
                Objects.requireNonNull(body);
                this.body = body;
                return this;
            }

            public Request build() {
                // Headers and attributes are built at this point, so the builder can be reused for
                // further requests.
                return new Request(
                    this.verb,
                    this.uri,
                    this.headers.build(),
                    this.attributes.build(),
                    this.body);
            }
        }
    }

    /**
     * Holds the originating request, the status, the headers and a body that comes either from a
     * supplier or, when streamed, from an event publisher.
     */
    final class Response implements ResponseMetaData {
        private final Request request;

        private final Status status;
        private final Headers headers;

        // streamed responses have an event publisher
        private final BodySupplier body;
        private final AsyncEventPublisher eventPublisher;

        /** Body bytes arrive through the event publisher; the body stream is empty. */
        public static Response streamed(Request request, Status status, Headers headers, AsyncEventPublisher eventPublisher) {
            // The supplier returns a new empty stream each time, because the bytes arrive through
            // the publisher.
            return new Response(request, status, headers, () -> new ByteArrayInputStream(new byte[] {}), eventPublisher);
        }
        
        /** Body is read from the given supplier. */
        public static Response nonStreamed(Request request, Status status, Headers headers, BodySupplier body) {
            // A null publisher is what marks the response as non-streamed.
            return new Response(request, status, headers, body, null);
        }

        private Response(Request request,
                Status status,
                Headers headers,
                BodySupplier body,
                AsyncEventPublisher eventPublisher) {
            this.request = request;
            this.status = status;
            this.headers = headers;
            this.body = body;
            this.eventPublisher = eventPublisher;
        }

        public boolean streamed() {
            return eventPublisher != null;
        }

        public Request request() {
            return request;
        }

        public InputStream body() throws IOException {
            // Calls the supplier on every invocation; whether each call gives a fresh stream
            // depends on the supplier.
            return body.get();
        }

        public AsyncEventPublisher eventPublisher() {
            // Only streamed responses have a publisher; asking a non-streamed one throws
            // UnsupportedOperationException.
            if (streamed()) {
                return eventPublisher;
            } else {
                throw new UnsupportedOperationException("There is no eventPublisher for non-streamed http responses");
            }
        }

        public Status status() {
            return status;
        }

        @Override
        public Headers headers() {
            return headers;
        }

        /**
         * Returns a new Response whose supplier applies the transformation lazily; chaining
         * decorateBody(a).decorateBody(b) reads as b(a(original)). The publisher is kept, so for a
         * streamed response the transformation only sees the empty stream.
         */
        public Response decorateBody(BodyTransformation transformation) {
            return new Response(
                request,
                status,
                headers,
                () -> transformation.transform(body.get()),
                eventPublisher
            );
        }

        @FunctionalInterface
        public interface BodyTransformation {
            InputStream transform(InputStream body) throws IOException;
        }

        @FunctionalInterface
        public interface BodySupplier {
            InputStream get() throws IOException;
        }
    }

    /**
     * The producer side calls publish, complete and completeExceptionally, while a consumer
     * registers callbacks for buffers, failure and completion through subscribe.
     */
    interface AsyncEventPublisher {

        void complete();
        void completeExceptionally(Exception e);
        void publish(ByteBuffer transferToBuffer);
        void subscribe(Consumer<ByteBuffer> byteBufferReceiver, Consumer<Exception> exceptionReceiver, Runnable completionReceiver);
    }
}
