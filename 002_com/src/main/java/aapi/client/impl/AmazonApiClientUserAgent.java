/*
 * Immutable value object that renders the client's User-Agent header. It is built through its
 * Builder, and toUserAgentString fills the format with the BuildMetadata package name, version,
 * build tool version, commit ID and build time. It then appends options, giving for example
 * "…Options (multiClient=false; clientType=MAP; connections=N)".
 */
package aapi.client.impl;

import java.util.Objects;

final class AmazonApiClientUserAgent {

    private static final String USER_AGENT_FORMAT =
            "%s/%s (i=unl-http-client; bv=%s; ch=%s; bd=%s) Options (%s)";

    private final boolean multiClient;
    private final String clientType;
    private final int connections;

    private AmazonApiClientUserAgent(Builder builder) {
        this.multiClient = builder.multiClient;
        // build() throws NullPointerException if clientType was never set. multiClient defaults to
        // false and connections to 0.
        this.clientType = Objects.requireNonNull(builder.clientType);
        this.connections = builder.connections;
    }

    static Builder builder() {
        return new Builder();
    }

    /**
     * Reformats on every call and caches nothing. The build time is printed with Instant.toString.
     */
    String toUserAgentString() {
        return String.format(
                USER_AGENT_FORMAT,
                BuildMetadata.PACKAGE_NAME,
                BuildMetadata.PACKAGE_VERSION,
                BuildMetadata.BRAZIL_VERSION,
                BuildMetadata.COMMIT_ID,
                BuildMetadata.BUILD_DATE_TIME,
                "multiClient=" + multiClient + "; clientType=" + clientType + "; connections=" + connections);
    }

    static final class Builder {

        private boolean multiClient;
        private String clientType;
        private int connections;

        Builder multiClient(boolean multiClient) {
            this.multiClient = multiClient;
            return this;
        }

        Builder clientType(String clientType) {
            this.clientType = Objects.requireNonNull(clientType);
            return this;
        }

        Builder connections(int connections) {
            this.connections = connections;
            return this;
        }

        AmazonApiClientUserAgent build() {
            return new AmazonApiClientUserAgent(this);
        }
    }
}
