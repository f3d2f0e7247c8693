/*
 * Immutable request context built only through Builder, whose values the constructor copies. The
 * endpoint is required. Nullable ids come back as Optional, empty when unset. customerId, ubId,
 * authToken and currencyCode return empty, and the overrides return the empty set, whatever the
 * builder held. Builder.from copies an existing session, so a changed copy can be made without
 * touching the original.
 */
package aapi.client;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * Who a client's requests are made for: the endpoint, the locale and the ids that go with each request as
 * headers. The program sets the session, app and slate ids; the others are empty.
 */
public final class Session {

    /** A session of no customer at an endpoint on this machine. */
    public static final Session EMPTY = builder().apiEndpoint(ApiEndpoint.of("http://localhost")).build();

    private final ApiEndpoint apiEndpoint;
    private final Locale locale;
    private final String sessionId;
    private final String appId;
    private final String slateToken;

    private Session(Builder builder) {
        // build() with no endpoint, or after apiEndpoint(null), throws NullPointerException with
        // the message "apiEndpoint"; the setter itself accepts null.
        this.apiEndpoint = Objects.requireNonNull(builder.apiEndpoint, "apiEndpoint");
        // The locale cannot be null here: the builder starts with the default, the setter rejects
        // null, and from copies a built session's non-null locale.
        this.locale = builder.locale;
        this.sessionId = builder.sessionId;
        this.appId = builder.appId;
        this.slateToken = builder.slateToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ApiEndpoint apiEndpoint() {
        return apiEndpoint;
    }

    public Locale locale() {
        return locale;
    }

    /**
     * ofNullable maps an unset or null id to an empty Optional, so callers test presence instead
     * of checking for null.
     */
    public Optional<String> sessionId() {
        return Optional.ofNullable(sessionId);
    }

    public Optional<String> appId() {
        return Optional.ofNullable(appId);
    }

    public Optional<String> slateToken() {
        return Optional.ofNullable(slateToken);
    }

    /**
     * Empty whatever the builder held; the builder has no field for it.
     */
    public Optional<String> customerId() {
        return Optional.empty();
    }

    public Optional<String> ubId() {
        return Optional.empty();
    }

    public Optional<String> authToken() {
        return Optional.empty();
    }

    public Optional<String> currencyCode() {
        return Optional.empty();
    }

    public CustomerContextOverrides customerContextOverrides() {
        return CustomerContextOverrides.EMPTY;
    }

    public static final class Builder {
        private ApiEndpoint apiEndpoint;
        /**
         * The default locale is read when the builder is created, so a later change to the default
         * does not reach this builder.
         */
        private Locale locale = Locale.getDefault();
        private String sessionId;
        private String appId;
        private String slateToken;

        private Builder() {
        }

        /** Starts from the values of the given session. */
        public Builder from(Session session) {
            this.apiEndpoint = session.apiEndpoint;
            this.locale = session.locale;
            this.sessionId = session.sessionId;
            this.appId = session.appId;
            this.slateToken = session.slateToken;
            return this;
        }

        public Builder apiEndpoint(ApiEndpoint apiEndpoint) {
            this.apiEndpoint = apiEndpoint;
            return this;
        }

        public Builder locale(Locale locale) {
            this.locale = Objects.requireNonNull(locale);
            return this;
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder slateToken(String slateToken) {
            this.slateToken = slateToken;
            return this;
        }

        public Session build() {
            return new Session(this);
        }
    }
}
