package com.amazon.mShop.packard.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.packard.GlowDataFetcherListener;
import com.amazon.mShop.packard.model.GlowViewModel;
import com.amazon.mShop.util.DebugUtil;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.io.Closer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * AsyncTask to fetch location label from mShop Glow API "/gp/glow/get-location-label.html" via GET
 * request. API response is mapped to model objects using Jackson Object Mapper.
 */
public class GlowDataFetcher extends AsyncTask<String, Void, GlowViewModel> {

    /**
     * Told of the fetched view model: the Glow view controller.
     */
    private GlowDataFetcherListener listener;

    /**
     * String object for pageType as browse/search etc.
     */
    private String pageType;

    /**
     * String object for store as grocery/wm-beauty etc.
     */
    private String store;

    /**
     * String object for pageURL.
     */
    private String pageURL;

    /**
     * The international shopping transition ("IN" or "OUT") that the export experience announced.
     */
    private String aisTransitionState;

    /**
     * Constructor for GlowDataFetcher.
     * 
     * @param listener told of the view model once it is fetched
     * @param pageType Type of page as in browse/search
     * @param store store context for page grocery/Beauty etc.
     * @param pageURL URL of the current page, sent as referer
     * @param aisTransitionState international shopping transition, sent when there is one
     */
    public GlowDataFetcher(final GlowDataFetcherListener listener, final String pageType,
            final String store, final String pageURL, final String aisTransitionState) {
        this.listener = listener;
        this.pageType = pageType;
        this.store = store;
        this.pageURL = pageURL;
        this.aisTransitionState = aisTransitionState;
    }

    /**
     * Overridden method which does the GET API call to fetch location label.
     * 
     * @param params not used
     * @return GlowViewModel view model for Glow API containing glow details
     */
    @Override
    protected GlowViewModel doInBackground(final String... params) {

        // The params argument is ignored and the query comes only from the constructor values.
        // appendQueryParameter encodes each value.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority(getAmazonDomain())
                .path("gp/glow/get-location-label.html")
                .appendQueryParameter("pageType", pageType)
                .appendQueryParameter("storeContext", store)
                .appendQueryParameter("deviceType", PackardUtils.getDeviceTypeUrlParam())
                .appendQueryParameter("osType", "android");
        if (aisTransitionState != null) {
            builder.appendQueryParameter("aisTransitionState", aisTransitionState);
        }

        return get(builder.toString());
    }

    /**
     * Get response for GlowAPI.
     * 
     * @param urlInString endpoint url for Glow API
     * @return GlowViewModel instance for mapped response object
     */
    private GlowViewModel get(final String urlInString) {
        GlowViewModel response = null;
        Closer closer = Closer.create();
        try {
            URL url = new URL(urlInString);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            // Sends the WebView's cookies for this URL so the request carries the same session as
            // the web pages. getCookie returns null when there are none.
            String cookies = getCookiesFromWebView(urlInString);
            connection.setRequestProperty("Cookie", cookies);

            // Referer is set only when a page URL is known.
            if (!TextUtils.isEmpty(pageURL)) {
                connection.setRequestProperty("Referer", pageURL);
            }

            // HttpURLConnection throws here for error statuses, so non-success responses never
            // reach the parser.
            InputStream in = closer.register(new BufferedInputStream(connection.getInputStream()));
            response = readGlowLabel(in);
        } catch (Throwable e) {
            DebugUtil.Log.e(getClass().getSimpleName(), "Exception in get Method", e);
        } finally {
            try {
                // Runs on both paths to release the stream. A close failure is only logged and
                // does not change the returned value.
                closer.close();
            } catch (IOException e) {
                DebugUtil.Log.e(getClass().getSimpleName(), "Exception while closing streams ", e);
            }
        }
        return response;
    }

    /**
     * Passes the GlowViewModel to the listener, then tells it that the data is in.
     * 
     * @param response glowViewModel Response output from Glow API
     */
    @Override
    protected void onPostExecute(GlowViewModel response) {
        // Runs on the UI thread. A null response is passed on too, so the listener must accept
        // null.
        super.onPostExecute(response);
        if (listener != null) {
            listener.setGlowViewModel(response);
            listener.onPostDataFetch();
        }
    }

    /**
     * Read Glow API response string and map it to a GlowViewModel.
     * 
     * @param in InputStream objects containing glow api response string.
     * @return glowViewModel instance for mapped response object
     * @throws IOException
     * @throws JSONException
     */
    private GlowViewModel readGlowLabel(InputStream in) throws IOException, JSONException {
        // An empty body makes readValue throw, and get then returns null.
        String output = readResponseAsString(in);

        ObjectMapper mapper = new ObjectMapper();
        // Unknown fields are tolerated here as well as through the model annotations.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        return mapper.readValue(output, GlowViewModel.class);
    }

    /**
     * Get Amazon domain from shopKit.
     * 
     * @return secure web view host of the current marketplace without scheme
     */
    private static String getAmazonDomain() {
        String serverUrl =
                PhoneLibShopKitModule.getComponent().getLocalization().getCurrentMarketplace()
                        .getSecureWebViewHost();
        return serverUrl.startsWith("https") ? serverUrl.replace("https://", "") : serverUrl
                .replace("http://", "");
    }

    /**
     * Get current cookies from webView for specific url.
     * 
     * @param url for glow call
     * @return String object cookies
     */
    private static String getCookiesFromWebView(String url) {
        String cookies = null;
        CookieManager webkitCookieManager = CookieManager.getInstance();
        cookies = webkitCookieManager.getCookie(url);
        return cookies;
    }

    /**
     * Read InputStream to get String output.
     * 
     * @param in InputStream object
     * @return String output to InputStream object content
     */
    private static String readResponseAsString(InputStream in) throws IOException {
        // The body is always decoded as UTF-8, whatever charset the response declares.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF8"));
        // readLine drops line terminators, so lines are joined with no separator. That is harmless
        // for JSON, where raw line breaks can only be whitespace.
        String output = "";
        String line = reader.readLine();
        while (line != null) {
            output += line;
            line = reader.readLine();
        }
        return output;
    }
}
