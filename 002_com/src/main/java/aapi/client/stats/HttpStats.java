/*
 * Holds the timing and outcome of a single HTTP exchange: start and end instants, the request, and
 * either a response or a failure with its flags. The Builder collects the values, and the
 * constructor checks that start, end and request are present. It derives latency from the two
 * instants and reads the operation name from the request's attributes.
 */
package aapi.client.stats;

import aapi.client.core.internal.InternalAttributes;
import aapi.client.http.Http;

import java.time.Duration;
import java.time.Instant;
import java.util.Objects;

public final class HttpStats {
    private final Instant startTime;
    private final Instant endTime;
    private final Http.Request request;
    private final Duration latency;
    private final Http.Response response;
    private final Throwable throwable;
    /**
     * Both flags are copied from the builder as given; nothing here derives them from throwable.
     */
    private final boolean socketTimeout;
    private final boolean exception;
    private final String operation;

    private HttpStats(final Builder builder) {
        // build() throws NullPointerException if startTime, endTime or request was never set.
        // response and throwable may stay null.
        this.startTime = Objects.requireNonNull(builder.startTime);
        this.endTime = Objects.requireNonNull(builder.endTime);
        this.request = Objects.requireNonNull(builder.request);
        // For example, a start of 10.000 s and an end of 10.250 s give 250 ms. An end earlier than
        // the start gives a negative duration.
        this.latency = Duration.between(this.startTime, this.endTime);
        this.response = builder.response;
        this.throwable = builder.throwable;
        this.socketTimeout = builder.socketTimeout;
        this.exception = builder.exception;
        // Falls back to "UNKNOWN" when the request has no operation-name attribute.
        this.operation = this.request.attribute(InternalAttributes.OPERATION_NAME).orElse("UNKNOWN");
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A mutable builder with no validation of its own. Checks happen only when build() creates the
     * HttpStats.
     */
    public static final class Builder {
        private Instant startTime;
        private Instant endTime;
        private Http.Request request;
        private Http.Response response;
        private Throwable throwable;
        private boolean socketTimeout;
        private boolean exception;

        public Builder startTime(final Instant startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder endTime(final Instant endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder request(final Http.Request request) {
            this.request = request;
            return this;
        }

        public Builder response(final Http.Response response) {
            this.response = response;
            return this;
        }

        public Builder throwable(final Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        public Builder socketTimeout(final boolean socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        public Builder exception(final boolean exception) {
            this.exception = exception;
            return this;
        }

        public HttpStats build() {
            return new HttpStats(this);
        }
    }
}
