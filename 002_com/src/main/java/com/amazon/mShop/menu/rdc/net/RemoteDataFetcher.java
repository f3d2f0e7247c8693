/*
 * fetchUpdate checks the config and the endpoint url, tells the RDCListener that a fetch starts,
 * and queues a MenuDataRequest on a request queue made on first use. Each request sends the
 * If-Modified-Since date that mLastModified holds for its url, a map shared by all requests of
 * this fetcher. deliverResponse sorts each answer into null, not modified, empty, unparsable,
 * lacking pages, or good, and reports every case but the good one to the RDCListener. Only a good
 * answer updates mLastModified and reaches the Listener. Network failures go to deliverError.
 */
package com.amazon.mShop.menu.rdc.net;

import android.webkit.URLUtil;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Fetches the menu data of a config from its remote endpoint. A fetch asks only for data newer
 * than the last one it got, and tells the config's {@link RDCListener} how it went.
 */
public class RemoteDataFetcher {

    /**
     * Told of new menu data, on the main thread.
     */
    public interface Listener {
        void onRemoteDataReceived(DataRequestContext dataRequestContext, JsonObject jsonData);
    }

    /**
     * The top-level key that a response must have to count as menu data.
     */
    static final String PAGES = "pages";

    private final RDCConfig mConfig;
    private final Listener mListener;
    /**
     * Created on the first fetch that passes the checks, then reused by later fetches.
     */
    private RequestQueue mRequestQueue;
    /** The Last-Modified header of the last data received, by endpoint. */
    private final Map<String, String> mLastModified = new ConcurrentHashMap<>();

    public RemoteDataFetcher(@Nonnull final RDCConfig config, @Nonnull final Listener listener) {
        mConfig = config;
        mListener = listener;
    }

    /**
     * Fetches the menu data of the marketplace and locale, unless the config uses no remote data.
     */
    public void fetchUpdate(final DataRequestContext context) {
        // A null context, a config with no remote fetch settings, or one that turns remote data
        // off ends the call without telling any listener.
        if (context == null || mConfig.getRemoteFetchConfig() == null
                || !mConfig.getRemoteFetchConfig().getShouldUseRemoteData()) {
            return;
        }
        final Marketplace marketplace = context.getMarketplace();
        final Locale locale = context.getLocale();
        final String url = mConfig.getRemoteFetchConfig().getRemoteEndpoint(marketplace, locale);
        final RDCListener listener = mConfig.getListener();
        // URLUtil.isNetworkUrl accepts only http and https urls, so a null or other url is
        // reported and never sent.
        if (url == null || !URLUtil.isNetworkUrl(url)) {
            if (listener != null) {
                listener.onTryToFetchWithInvalidUrl(mConfig.getRemoteDataController(), url, marketplace, locale);
            }
            return;
        }
        if (listener != null) {
            listener.onFetch(mConfig.getRemoteDataController(), marketplace, locale);
        }
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mConfig.getContext());
        }
        mRequestQueue.add(new MenuDataRequest(url, context));
    }

    /**
     * A GET of the menu data; 304 Not Modified counts as an answer, not as a failure. The answer
     * is read on the main thread.
     */
    private class MenuDataRequest extends Request<NetworkResponse> {
        private final String mUrl;
        private final DataRequestContext mContext;

        MenuDataRequest(final String url, final DataRequestContext context) {
            super(Method.GET, url, null);
            mUrl = url;
            mContext = context;
            // Volley's own cache stays off, so every fetch reaches the server, and
            // If-Modified-Since alone keeps repeated answers small.
            setShouldCache(false);
        }

        @Override
        public Map<String, String> getHeaders() {
            final Map<String, String> headers = new HashMap<>();
            // The date is kept by url, so endpoints of different marketplaces or locales keep
            // separate dates. The first fetch of a url sends no header and gets the full data.
            final String lastModified = mLastModified.get(mUrl);
            if (lastModified != null) {
                headers.put("If-Modified-Since", lastModified);
            }
            return headers;
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(final NetworkResponse response) {
            // The raw response passes through with no cache entry, and deliverResponse parses it
            // so that each outcome is reported with the request's marketplace and locale.
            return Response.success(response, null);
        }

        @Override
        protected void deliverResponse(final NetworkResponse response) {
            final RDCListener listener = mConfig.getListener();
            final Marketplace marketplace = mContext.getMarketplace();
            final Locale locale = mContext.getLocale();
            if (response == null) {
                if (listener != null) {
                    listener.onFailToFetchWithVolleyResponseNull(mConfig.getRemoteDataController(), marketplace, locale);
                }
                return;
            }
            // Volley marks a 304 answer as notModified. The Listener is not called, and the stored
            // date is left as it is.
            if (response.notModified) {
                if (listener != null) {
                    listener.onFetchForUpdateNotModified(mConfig.getRemoteDataController(), marketplace, locale);
                }
                return;
            }
            if (response.data == null || response.data.length == 0) {
                if (listener != null) {
                    listener.onFailToFetchWithEmptyResponseError(mConfig.getRemoteDataController(), marketplace, locale,
                            response.statusCode);
                }
                return;
            }
            final JsonObject json;
            try {
                // The charset comes from the Content-Type header, with UTF-8 as the fallback. Any
                // failure, including JSON that is not an object, goes to the catch below.
                json = JsonParser.parseString(new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, StandardCharsets.UTF_8.name()))).getAsJsonObject();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFailToFetchWithParsingError(mConfig.getRemoteDataController(), marketplace, locale, e);
                }
                return;
            }
            if (!json.has(PAGES)) {
                if (listener != null) {
                    listener.onFailToFetchWithNoMenuError(mConfig.getRemoteDataController(), marketplace, locale);
                }
                return;
            }
            // The date is stored only after the body has proved to be menu data, so a bad answer
            // is fetched in full again next time and not skipped as not modified.
            if (response.headers != null && response.headers.get("Last-Modified") != null) {
                mLastModified.put(mUrl, response.headers.get("Last-Modified"));
            }
            // The Listener gets the context that the request was made for, so it can tell which
            // marketplace and locale the data belongs to.
            mListener.onRemoteDataReceived(mContext, json);
        }

        @Override
        public void deliverError(final VolleyError error) {
            final RDCListener listener = mConfig.getListener();
            if (listener != null) {
                // An error with no HTTP response, such as a failed connection, is reported with
                // status code 0.
                listener.onFailToFetchWithNetworkError(mConfig.getRemoteDataController(), mContext.getMarketplace(),
                        mContext.getLocale(), error, error.networkResponse != null ? error.networkResponse.statusCode : 0);
            }
        }
    }
}
