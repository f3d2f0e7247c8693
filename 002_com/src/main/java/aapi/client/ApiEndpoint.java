package aapi.client;

import java.util.Objects;

/**
 * The address that a session's requests go to: a marketplace's endpoint at one stage, or a given URL.
 *
 * <p>In this build every marketplace and stage has the same address, this machine's: the system property
 * {@value #ENDPOINT_PROPERTY}, else {@value #DEFAULT_ENDPOINT}. It is read when a request is built, so a change
 * reaches sessions made before it.
 */
public final class ApiEndpoint {

    public static final String ENDPOINT_PROPERTY = "aapi.client.endpoint";
    static final String DEFAULT_ENDPOINT = "http://localhost:8080";

    public enum Stage {
        PROD,
        PRE_PROD
    }

    /** Marketplaces by the designators that the localization configuration gives them. */
    public enum Marketplace {
        AE, AU, BE, BR, CA, CL, CN, CO, DE, EG, ES, FR, IN, IT, JP, MX, NG, NL, PL, SA, SE, SG, TR, UK, US, ZA
    }

    private final String url;
    private final Marketplace marketplace;
    private final Stage stage;
    private final String pathPrefix;

    private ApiEndpoint(String url, Marketplace marketplace, Stage stage, String pathPrefix) {
        this.url = url;
        this.marketplace = marketplace;
        this.stage = stage;
        this.pathPrefix = Objects.requireNonNull(pathPrefix);
    }

    /** An endpoint at the given URL, of no marketplace, at the PROD stage. */
    public static ApiEndpoint of(String url) {
        return new ApiEndpoint(Objects.requireNonNull(url), null, Stage.PROD, "");
    }

    public static Builder builder() {
        return new Builder();
    }

    public Stage stage() {
        return stage;
    }

    /** The path below the address that every request's path starts with, without slashes around it. */
    public String pathPrefix() {
        return pathPrefix;
    }

    public ApiEndpoint withPathPrefix(String pathPrefix) {
        return new ApiEndpoint(url, marketplace, stage, pathPrefix);
    }

    /** The address with the path prefix, such as "http://localhost:8080" or "http://localhost:8080/api". */
    public String toUrlString() {
        final String base = url != null ? url : System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT);
        return pathPrefix.isEmpty() ? base : base + "/" + pathPrefix;
    }

    @Override
    public String toString() {
        return (marketplace == null ? "" : marketplace + "/") + stage + " " + toUrlString();
    }

    public static final class Builder {
        private Marketplace marketplace;
        private Stage stage = Stage.PROD;

        private Builder() {
        }

        public Builder marketplace(Marketplace marketplace) {
            this.marketplace = Objects.requireNonNull(marketplace);
            return this;
        }

        public Builder stage(Stage stage) {
            this.stage = Objects.requireNonNull(stage);
            return this;
        }

        public ApiEndpoint build() {
            return new ApiEndpoint(null, Objects.requireNonNull(marketplace, "marketplace"), stage, "");
        }
    }
}
