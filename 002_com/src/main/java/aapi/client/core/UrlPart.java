package aapi.client.core;

/**
 * A relative URL split into its path and its query.
 */
public final class UrlPart {

    private final String path;
    private final String queryParameters;

    private UrlPart(String path, String queryParameters) {
        this.path = path;
        this.queryParameters = queryParameters;
    }

    public static Builder builder(String url) {
        return new Builder(url);
    }

    public String path() {
        return path;
    }

    /** The query without its "?", or null when the URL has none. */
    public String queryParameters() {
        return queryParameters;
    }

    public static final class Builder {
        private final String url;

        private Builder(String url) {
            this.url = url;
        }

        public UrlPart build() {
            final int query = url.indexOf('?');
            return query < 0 ? new UrlPart(url, null) : new UrlPart(url.substring(0, query), url.substring(query + 1));
        }
    }
}
