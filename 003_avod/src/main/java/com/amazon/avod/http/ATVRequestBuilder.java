/*
 * Collects the parts of a partner-service call and turns them into a bolthttp Request whose
 * response is parsed into T. Callers chain setters on a builder from newBuilder, which takes
 * device properties, token cache, client config, session manager and context from the shared
 * components. build then assembles the URL, attaches headers, sets retry, backoff and timeout
 * strategies, and wires a response handler, log formatter, two listeners and an interceptor. A
 * response parser must be set before build, because the handler rejects a null parser with a
 * NullPointerException.
 */
package com.amazon.avod.http;

import android.content.Context;
import android.os.Build;
import android.webkit.URLUtil;

import com.amazon.avod.ServiceClientSharedComponents;
import com.amazon.avod.config.HttpClientConfig;
import com.amazon.avod.http.internal.BearerTokenCache;
import com.amazon.avod.identity.DeviceProperties;
import com.amazon.avod.identity.Marketplace;
import com.amazon.avod.service.ATVHttpInterceptor;
import com.amazon.avod.service.ResponseRetryPolicy;
import com.amazon.avod.session.SessionManager;
import com.amazon.avod.util.DLog;
import com.amazon.avod.util.IETFUtils;
import com.amazon.bolthttp.EventListener;
import com.amazon.bolthttp.HttpResponse;
import com.amazon.bolthttp.NetworkStrategy;
import com.amazon.bolthttp.Request;
import com.amazon.bolthttp.RequestStrategy;
import com.amazon.bolthttp.policy.impl.ExponentialBackoffPolicy;
import com.amazon.bolthttp.policy.impl.SimpleTimeoutPolicy;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.squareup.okhttp.internal.http.Headers;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * Factory for constructing {@link Request}s.
 *
 * @param <T> The Java type to which the response data should be parsed.
 */
public class ATVRequestBuilder<T> {
    /**
     * One formatter instance and one metric listener instance are shared by every request built
     * here.
     */
    private static final Request.LogOutputFormatter LOG_OUTPUT = new SanitizedLogOutput();
    private static final EventListener EVENT_LISTENER = new MetricEventListener();

    /**
     * Parser for converting the HTTP response to some other Java type.
     *
     * @param <T> The target type into which the response should be marshalled.
     */
    public interface Parser<T> {
        T parse(Headers headers, byte[] response) throws Exception;
    }

    /**
     * Holder class: the connectivity listener, and the detector lookup in its constructor, are
     * created only when build first reads this field, under the JVM's class initialization rules.
     */
    private static class LazyLoad {
        private static final EventListener CONNECTIVITY_LISTENER = new LimitedConnectivityEventListener();
    }

    private final DeviceProperties mDeviceProperties;
    private final BearerTokenCache mBearerTokenCache;
    private final HttpClientConfig mHttpClientConfig;
    private final SessionManager mSessionManager;
    private final Context mContext;

    private Request.HttpMethod mHttpMethod;
    private String mUrlPath;
    private Map<String, String> mUrlParamMap;
    private String mUrlParamString;
    private Request.Body mRequestBody;
    private Map<String, Optional<String>> mHeaders;
    private Parser<T> mParser;
    /**
     * Both overrides are absent by default. A present marketplace replaces the configured base
     * URL, and a present customer id is handed to the interceptor.
     */
    private Optional<Marketplace> mOverriddenMarketplace = Optional.absent();
    private Optional<String> mOverriddenCustomerId = Optional.absent();

    /**
     * Defaults are GET, no extra query parameters and no extra headers; path, body and parser
     * start out null.
     */
    ATVRequestBuilder(final DeviceProperties deviceProperties,
                      final BearerTokenCache bearerTokenCache,
                      final HttpClientConfig httpClientConfig,
                      final SessionManager sessionManager,
                      final Context context) {
        mDeviceProperties = deviceProperties;
        mBearerTokenCache = bearerTokenCache;
        mHttpClientConfig = httpClientConfig;
        mSessionManager = sessionManager;
        mContext = context;

        // Set some default values
        mHttpMethod = Request.HttpMethod.GET;
        mUrlParamMap = ImmutableMap.of();
        mHeaders = ImmutableMap.of();
    }

    public static <T> ATVRequestBuilder<T> newBuilder() {
        return newBuilder(ServiceClientSharedComponents.getInstance());
    }

    /**
     * Throws IllegalStateException when the shared components are not initialized, so builders can
     * only be made after that setup.
     */
    static <T> ATVRequestBuilder<T> newBuilder(final ServiceClientSharedComponents sharedComponents) {
        Preconditions.checkState(sharedComponents.isInitialized(), "SharedComponents not initialized");

        return new ATVRequestBuilder<T>(
                sharedComponents.getDeviceProperties(),
                sharedComponents.getTokenCache(),
                sharedComponents.getHttpClientConfig(),
                sharedComponents.getSessionManager(),
                sharedComponents.getContext());
    }

    /**
     * Sets the HTTP method which will be used by the built {@link Request}.
     * @param httpMethod must be non-null.
     */
    public ATVRequestBuilder<T> setHttpMethod(final Request.HttpMethod httpMethod) {
        mHttpMethod = Preconditions.checkNotNull(httpMethod, "method == null");
        return this;
    }

    public ATVRequestBuilder<T> setUrlPath(final String urlPath) {
        mUrlPath = Preconditions.checkNotNull(urlPath, "urlPath == null");
        return this;
    }

    public ATVRequestBuilder<T> setUrlParamMap(final Map<String, String> urlParamMap) {
        mUrlParamMap = Preconditions.checkNotNull(urlParamMap, "urlParamMap == null");
        return this;
    }

    /**
     * Appended to the query verbatim after the encoded map entries, without any encoding; null or
     * empty skips it.
     */
    public ATVRequestBuilder<T> setUrlParamString(final String paramString) {
        mUrlParamString = paramString;
        return this;
    }

    /**
     * May be null for requests without a body.
     */
    public ATVRequestBuilder<T> setBody(final Request.Body requestBody) {
        mRequestBody = requestBody;
        return this;
    }

    /**
     * A present value sets that header and an absent one removes it, as applied in attachHeaders.
     */
    public ATVRequestBuilder<T> setHeaders(final Map<String, Optional<String>> headers) {
        mHeaders = Preconditions.checkNotNull(headers, "headers == null");
        return this;
    }

    public ATVRequestBuilder<T> setResponseParser(final Parser<T> parser) {
        mParser = Preconditions.checkNotNull(parser, "parser == null");
        return this;
    }

    /**
     * Passing null clears an earlier override.
     */
    public ATVRequestBuilder<T> setOverriddenMarketplace(final Marketplace marketplace) {
        mOverriddenMarketplace = Optional.fromNullable(marketplace);
        return this;
    }

    public ATVRequestBuilder<T> setOverriddenCustomerId(final String customerId) {
        mOverriddenCustomerId = Optional.fromNullable(customerId);
        return this;
    }

    /**
     * Builds a new Request using the provided settings.
     *
     * @return new Request instance
     * @throws MalformedURLException the URL is malformed
     */
    public Request<T> build() throws MalformedURLException {
        // The URL is built first, so a malformed base URL or result aborts with
        // MalformedURLException before headers and strategies are set up.
        final Request.Builder<T> httpRequest = Request.builder();
        httpRequest.setMethod(mHttpMethod);
        httpRequest.setUrl(buildUrl());
        httpRequest.setBody(mRequestBody);
        attachHeaders(httpRequest);
        configureStrategies(httpRequest);

        httpRequest.setResponseHandler(new ResponseHandler<T>(mParser));
        httpRequest.setLogOutputFormatter(LOG_OUTPUT);
        httpRequest.addEventListener(EVENT_LISTENER);
        httpRequest.addEventListener(LazyLoad.CONNECTIVITY_LISTENER);

        // A new interceptor is made for each request, carrying the bearer token cache and the
        // optional customer id override.
        httpRequest.setHttpInterceptor(new ATVHttpInterceptor(mBearerTokenCache, mOverriddenCustomerId));

        return httpRequest.build();
    }

    private String buildUrl() throws MalformedURLException {
        final StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(getBaseUrl()).append(mUrlPath);

        // Firmware and device values are appended without URL encoding, unlike the map entries
        // below.
        urlBuilder.append("?firmware=").append(
                "fmw:" + Build.VERSION.SDK + "-app:" + mDeviceProperties.getATVClientVersion());
        urlBuilder.append("&deviceTypeID=").append(mDeviceProperties.getDeviceTypeId());
        urlBuilder.append("&deviceID=").append(mDeviceProperties.getDeviceId());
        urlBuilder.append("&format=json");
        urlBuilder.append("&").append("version").append("=").append(getVersion());

        for (final Map.Entry<String, String> param : mUrlParamMap.entrySet()) {
            final String key = param.getKey();
            final String val = param.getValue();
            // A pair with a null key or value is logged and skipped rather than failing the build.
            if (key != null && val != null) {
                // The version parameter has already been appended above
                if (!"version".equals(key)) {
                    try {
                        // URLEncoder uses form encoding, so a space becomes + and & becomes %26.
                        urlBuilder.append("&").append(URLEncoder.encode(key, "UTF-8"));
                        urlBuilder.append("=").append(URLEncoder.encode(val, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        DLog.exception(e);
                    }
                }
            } else {
                DLog.warnf("Dropping pair (key: %s, val: %s) due to null value(s)", key, val);
            }
        }

        if (!Strings.isNullOrEmpty(mUrlParamString)) {
            urlBuilder.append("&").append(mUrlParamString);
        }

        final String url = urlBuilder.toString();
        if (!URLUtil.isNetworkUrl(url)) {
            throw new MalformedURLException("Url is malformed: " + url);
        }
        return url;
    }

    private String getBaseUrl() throws MalformedURLException {
        final String baseUrl;

        // A marketplace override takes precedence over the configured partner service URL.
        if (mOverriddenMarketplace.isPresent()) {
            baseUrl = mOverriddenMarketplace.get().getPartnerServiceURL();
        } else {
            baseUrl = mHttpClientConfig.getPartnerServiceUrl();
        }

        if (Strings.isNullOrEmpty(baseUrl) || !URLUtil.isNetworkUrl(baseUrl)) {
            throw new MalformedURLException("BaseUrl is malformed: " + baseUrl);
        }

        return baseUrl;
    }

    /**
     * Uses the caller's version parameter when the map holds that key, else "1". buildUrl skips
     * that key in its loop, so version appears once.
     */
    private String getVersion() {
        return !mUrlParamMap.containsKey("version") ? "1"
                : mUrlParamMap.get("version");
    }

    private void attachHeaders(final Request.Builder<T> requestBuilder) {
        // Takes the language tag from the current configuration locale, such as en-US, and omits
        // the header when conversion yields nothing.
        final Locale locale = mContext.getResources().getConfiguration().locale;
        final String languageTag = IETFUtils.toIETFLanguageTag(locale);
        if (!Strings.isNullOrEmpty(languageTag)) {
            requestBuilder.setHeader("Accept-Language", languageTag);
        }

        // The session header is sent only once the session manager has a session id.
        final String sessionId = mSessionManager.getSessionId();
        if (sessionId != null) {
            requestBuilder.setHeader("x-atv-session-id", sessionId);
        }
        // Caller headers are applied after the defaults above. They can therefore replace
        // Accept-Language or the session header, or remove either with an absent value.
        for (Map.Entry<String, Optional<String>> entry : mHeaders.entrySet()) {
            final Optional<String> value = entry.getValue();
            if (value.isPresent()) {
                requestBuilder.setHeader(entry.getKey(), value.get());
            } else {
                requestBuilder.removeHeader(entry.getKey());
            }
        }
    }

    private void configureStrategies(final Request.Builder<T> requestBuilder) {
        final ResponseRetryPolicy retryPolicy = new ResponseRetryPolicy(
                mHttpClientConfig.getMaxRequestRetryAttempts(),
                mHttpClientConfig.getMaxRequestRetryDuration()
        );

        // Starts from the configured base interval, with 2.0 as the multiplier between successive
        // retry waits and configured jitter added.
        final ExponentialBackoffPolicy backoffPolicy = new ExponentialBackoffPolicy(
                mHttpClientConfig.getBaseRequestRetryIntervalBackoff(),
                2.0,
                mHttpClientConfig.getRequestRetryJitterBackoff()
        );

        // Takes three timeouts from config, in this order: connectivity, connection, socket.
        final SimpleTimeoutPolicy timeoutPolicy = new SimpleTimeoutPolicy(
                mHttpClientConfig.getConnectivityTimeout(),
                mHttpClientConfig.getConnectionTimeout(),
                mHttpClientConfig.getSocketTimeout()
        );

        final RequestStrategy requestStrategy = RequestStrategy.builder()
                .setRetryPolicy(retryPolicy)
                .setBackoffPolicy(backoffPolicy)
                .build();
        requestBuilder.setRequestStrategy(requestStrategy);

        final NetworkStrategy networkStrategy = NetworkStrategy.builder()
                .setTimeoutPolicy(timeoutPolicy)
                .build();
        requestBuilder.setNetworkStrategy(networkStrategy);
    }

    /**
     * The log line shows the request's simple form, its method and the sanitized URL. It only
     * notes that a body exists and never prints the body.
     */
    private static class SanitizedLogOutput implements Request.LogOutputFormatter {
        @Override
        public String toString(final Request<?> request) {
            final String httpBody = request.getBody() != null ? " w/ body" : "";
            return String.format("%s[%s %s%s]",
                    request.toSimpleString(),
                    request.getMethod(),
                    DLog.sanitize_avod_message(request.getUrl()),
                    httpBody);
        }
    }

    private static class ResponseHandler<T> implements HttpResponse.Handler<T> {
        public ResponseHandler(final Parser<T> parser) {
            mParser = Preconditions.checkNotNull(parser, "parser == null");
        }

        private final Parser<T> mParser;

        @Override
        public T process(final HttpResponse httpResponse) throws Exception {
            final int responseCode = httpResponse.getResponseCode();
            // Any status other than 200 fails, including other 2xx codes such as 204. The
            // exception carries the code, which MetricEventListener reports as
            // HttpStatusCode-<code>.
            if (HttpURLConnection.HTTP_OK != responseCode) {
                throw new HttpStatusCodeException(
                        String.format("Invalid response: %s %s",
                                responseCode,
                                httpResponse.getResponseMessage()),
                        responseCode);
            }

            final byte[] serializedResponse = httpResponse.getBody();
            // A 200 with no body is also an error, so the parser always receives a non-null byte
            // array.
            if (null == serializedResponse) {
                throw new HttpException("No response body");
            }

            return mParser.parse(httpResponse.getHeaders(), serializedResponse);
        }
    }
}
