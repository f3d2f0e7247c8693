/*
 * Describes one GET fetch of a remote config: a URL built from a base and an API name, a fallback
 * config, the class Gson should produce, and a metric suffix. start attaches the handler and
 * passes the request to a new AppRemoteConfigProvider.
 */
package com.amazon.mShop.contextualActions.appRemoteConfig;

import java.net.MalformedURLException;
import java.net.URL;

public final class AppRemoteConfigRequest<Config> {
    private final String method;
    private final URL url;
    private final Config defaultConfig;
    private final Class<Config> responseClass;
    private final String metricSuffix;
    private ResponseHandler<Config> responseHandler;

    public AppRemoteConfigRequest(String baseUrl, String apiName,
                                  String metricSuffix, Config defaultConfig, Class<Config> responseClass) {
        this.url = buildUrl(baseUrl, apiName);
        this.defaultConfig = defaultConfig;
        this.responseClass = responseClass;
        this.metricSuffix = metricSuffix;
        this.method = "GET";
    }

    public interface ResponseHandler<Config> {
        void onRequestCompletion(Config config, AppRemoteConfigError appRemoteConfigError);
    }

    /**
     * Resolves apiName relative to baseUrl. If the base path ends in a slash, the name is
     * appended; otherwise it replaces the last path segment. A malformed URL yields null, which
     * makes isValidRequest fail.
     */
    private URL buildUrl(String baseUrl, String apiName) {
        try {
            URL url = new URL(baseUrl);
            return new URL(url, apiName);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public boolean isValidRequest() {
        return url != null && method != null && metricSuffix != null && defaultConfig != null && responseHandler != null;
    }

    /**
     * The handler must be set here before fetching, since isValidRequest requires it.
     */
    public void start(ResponseHandler<Config> responseHandler) {
        this.responseHandler = responseHandler;
        (new AppRemoteConfigProvider()).fetchAppRemoteConfig(this);
    }

    public String getMethod() {
        return method;
    }

    public URL getUrl() {
        return url;
    }

    public Config getDefaultConfig() {
        return defaultConfig;
    }

    public Class<Config> getResponseClass() {
        return responseClass;
    }

    public String getMetricSuffix() {
        return metricSuffix;
    }

    public ResponseHandler<Config> getResponseHandler() {
        return responseHandler;
    }
}
