/*
 * Builds requests to the search service from a RetailSearchQuery. The constructor copies keywords,
 * alias, ref tag and a compat URL from the query, takes the page number from that URL, and reads
 * enabled weblabs and cookies once. getServiceUrl assembles the URL as a string with its own RFC
 * 3986 encoding. toHttpRequest builds an OkHttp GET from the same parameter map, with headers
 * carrying JSON client and device info, locale, user agent and a timestamp. Parameters and headers
 * are rebuilt on every call, so each request gets a fresh timestamp and a fresh screen reading.
 */
package com.amazon.mShop.search;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.ssnap.CompatUrlUtils;
import com.amazon.retailsearchssnap.api.SearchSsnapService;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.amazon.searchapp.retailsearch.client.SearchConfiguration;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native search query builder.
 *
 * Holds retail search query specific data such as keywords, search alias,
 * and builds the SNRS service url based on the provided data.
 */
public class NativeSearchQuery {

    /** String representation of TAG for logging */
    private static final String TAG = NativeSearchQuery.class.getSimpleName();
    
    /**
     * Smallest screen side in dp from which a device counts as a tablet.
     */
    private static final Integer ANDROID_TABLET_DP_THREDHOLD = 600;

    /** A regex pattern to match all URL reserved characters that need to be encoded. See RFC3986. */
    private static final Pattern URL_ENCODE_REGEX = Pattern.compile("[!'()*]");
    /** A regex pattern to find the page query parameter. */
    private static final Pattern FIND_PAGE_REGEX = Pattern.compile("[&?](?:p|page)=([0-9]+)");
    /** A regex pattern to replace a page query parameter. */
    private static final Pattern UPDATE_PAGE_REGEX  = Pattern.compile("([&?](?:p|page)=)([0-9]+)");

    /** Relative path for the SNRS search service. */
    private static final String SEARCH_SERVICE_RELATIVE_PATH = "/s";

    /**
     * Name-to-treatment map read from Weblabs once, at construction; later changes to enabled
     * weblabs are not seen.
     */
    private final Map<String, String> weblabs;
    private final String cookieString;
    private final RetailSearchQuery query;
    private final String refTag;
    private final String keywords;
    private final String searchAlias;

    private String[] debug;

    private String bundleVersion;
    private String reactNativeVersion;

    private String compatUrl;
    /**
     * Starts at 0, meaning no page was set; setPageValue leaves it at 1 or more once construction
     * ends.
     */
    private Integer page = 0;

    private Map<String, String> userDefinedHeaders;

    /**
     * Order matters here: compatUrl must be set before setPageValue, which reads it, may rewrite
     * its query string and sets page. Weblabs and cookies are read after that and are not
     * refreshed later.
     */
    public NativeSearchQuery(final RetailSearchQuery query) {
        super();
        this.query = query;
        this.compatUrl = CompatUrlUtils.fromRetailSearchQuery(query);
        this.refTag = this.query.getRefTag();
        this.keywords = this.query.getKeywords();
        this.searchAlias = this.query.getAlias();
        this.setPageValue();
        this.weblabs = this.buildWeblabsMap();
        this.cookieString = this.getCookiesString();
    }

    /**
     * Delegates with the default React Native version "0.55.3", the same value
     * getReactNativeVersion falls back to when none is set.
     */
    public NativeSearchQuery(final RetailSearchQuery query, final String bundleVersion) {
        this(query, bundleVersion, "0.55.3");
    }

    public NativeSearchQuery(final RetailSearchQuery query, final String bundleVersion,
            final String reactNativeVersion) {
        // Runs the one-argument constructor first, so all query-derived state exists before the
        // versions are stored; the versions are read only later, when getClientInfo builds a
        // header.
        this(query);
        this.bundleVersion = bundleVersion;
        this.reactNativeVersion = reactNativeVersion;
    }

    /**
     * Builds the URL as plain text: base URL, then "/s", then the encoded parameters. The
     * parameters come from a HashMap, so their order in the string is not fixed.
     */
    public String getServiceUrl() {
        final String baseUrl = NativeSearchQuery.getBaseUrl();
        final ArrayList<String> fullUrl = new ArrayList<String>();
        fullUrl.add(baseUrl);
        fullUrl.add(SEARCH_SERVICE_RELATIVE_PATH);

        final Map<String, String[]> paramMap = this.getParameterMap();
        if (paramMap.isEmpty()) {
            return TextUtils.join("", fullUrl);
        }

        String queryParametersString = "";

        // Each value array is joined with no separator and then encoded, and empty results are
        // dropped. Each kept pair is prefixed with "&", so keywords "a b" add "&k=a%20b".
        for (String name : paramMap.keySet()) {
            final String value = NativeSearchQuery.rfc3986EncodeURIComponent(
                    TextUtils.join("", paramMap.get(name)));
            if (!TextUtils.isEmpty(value)) {
                queryParametersString += String.format("&%s=%s", name, value);
            }
        }
        // The "?" part is added only when at least one parameter kept a non-empty value.
        if (queryParametersString.length() != 0) {
            fullUrl.add("?" + queryParametersString);
        }
        return TextUtils.join("", fullUrl);
    }

    /**
     * Generate an HTTP request with all headers set for search SNRS service call.
     * @return generated HTTP request.
     */
    public Request toHttpRequest() {
        // Each builder step recomputes the parameter and header maps, so two calls give requests
        // with different timestamps.
        return new Request.Builder()
                .get()
                .url(this.buildHttpUrl())
                .headers(this.buildHttpHeaders())
                .build();
    }

    /**
     * A getter for headers map.
     * @return map with all required headers.
     */
    protected Map<String, String> getHeaders() {
        // Returns a new map on each call, built the same way as the request headers, including a
        // fresh timestamp.
        return this.getHeadersMap();
    }

    /**
     * Generate X-Amzn-SNRS-Client-Info header.
     * @return the content of X-Amzn-SNRS-Client-Info as JSON string.
     */
    private String getClientInfo() {
        Map<String, Integer> screenDimensions = NativeSearchQuery.getScreenDimensions();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", "android")
                    .put("v", "1.9")
                    .put("av", ShopKitProvider.getService(ApplicationInformation.class)
                            .getVersionName())
                    .put("ov", Build.VERSION.RELEASE);
            // The Ssnap service lookup runs first, so a ConfigurationException from it leaves out
            // sv, bv and rn together while dm, dt and mn are still added. bv and rn fall back to
            // "unknown" and the default version when unset.
            try {
                jsonObject.put("sv", ShopKitProvider.getService(SsnapService.class).getSsnapVersion())
                          .put("bv", this.getBundleVersion())
                          .put("rn", this.getReactNativeVersion());
            } catch (ConfigurationException e) { }
            // dt is computed from the dp sizes, so it reads "unrecognized" when the screen could
            // not be measured and those sizes are zero.
            jsonObject.put("dm", Build.MODEL)
                    .put("dt", NativeSearchQuery.getDeviceType(screenDimensions))
                    .put("mn", Build.MANUFACTURER);
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned, holding only the keys
            // put before the failure.
            Log.e(TAG, "Failed to build client info json object.", e);
        }
        return jsonObject.toString();
    }

    /**
     * Generate X-Amzn-SNRS-Device-Info header.
     * @return the content of X-Amzn-SNRS-Device-Info header as json string.
     */
    protected String getDeviceInfo() {
        Map<String, Integer> screenDimensions = NativeSearchQuery.getScreenDimensions();
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the pixel sizes, not the dp sizes used for the device type; both are 0 when the
            // screen could not be read.
            jsonObject.put("screenWidth", screenDimensions.get("screenPixelWidth"))
                    .put("screenHeight", screenDimensions.get("screenPixelHeight"));
        } catch (JSONException e) {
            Log.e(TAG, "Failed to build device info json object.", e);
        }
        return jsonObject.toString();
    }

    /**
     * Takes the base URL and build an HTTP URL out of it.
     * @return an HTTP URL.
     */
    private HttpUrl buildHttpUrl() {
        HttpUrl httpUrl = null;
        try {
            // Unlike getServiceUrl, this lets OkHttp's builder add the "s" segment and encode the
            // parameters itself, so rfc3986EncodeURIComponent is not used here.
            URL url = new URL(getBaseUrl());
            httpUrl = HttpUrl.get(url);
            final HttpUrl.Builder httpUrlBuilder = httpUrl
                    .newBuilder()
                    .addPathSegment("s");
            final Map<String, String[]> paramMap = this.getParameterMap();
            for (final String paramKey : paramMap.keySet()) {
                if (paramMap.get(paramKey) != null) {
                    httpUrlBuilder.addQueryParameter(paramKey, TextUtils.join("", paramMap.get(paramKey)));
                }
            }
            httpUrl = httpUrlBuilder.build();
        } catch (MalformedURLException ex) {
            // On a malformed base URL this logs the URL and returns null.
            Log.e(TAG, "Failed to build a valid URL with: " + getBaseUrl(), ex);
        }
        return httpUrl;
    }

    /**
     * Build all headers from the headers map.
     * @return all headers.
     */
    private Headers buildHttpHeaders() {
        final Headers.Builder headerBuilder = new Headers.Builder();
        final Map<String, String> headers = this.getHeadersMap();
        for (final String headerKey : headers.keySet()) {
            headerBuilder.add(headerKey, headers.get(headerKey));
        }
        return headerBuilder.build();
    }

    /**
     * Generates the map of all headers.
     * @return map of all headers.
     */
    private Map<String, String> getHeadersMap() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Amzn-SNRS-Client-Info", this.getClientInfo());
        headers.put("X-Amzn-SNRS-Device-Info", this.getDeviceInfo());
        headers.put("Accept-Language", this.getLocaleString());
        headers.put("User-Agent", getUserAgentString());
        // Epoch milliseconds taken when the map is built, so every call to this method gives a new
        // value.
        headers.put("X-Amzn-Request-Timestamp", Long.toString(System.currentTimeMillis()));
        headers.put("x-amzn-search-native-parser", "enabled");

        // Debug builds add a marker plus cookies and weblabs as headers. The cookies are read
        // again here, not taken from cookieString, and each header is skipped when its string is
        // empty.
        if(DebugSettings.DEBUG_ENABLED) {
            headers.put("x-amzn-search-original-client", "debug");
            final String cookies = this.getCookiesString();
            if (cookies.length() > 0) {
                headers.put("cookie", cookies);
            }
            final String weblabs = this.getWeblabsString();
            if (weblabs.length() > 0) {
                headers.put("experiment", weblabs);
            }
        }

        // Append user defined headers
        if (userDefinedHeaders != null) {
            // User headers are added last, so one with the same key as a built-in header replaces
            // it.
            for (final String userDefinedHeader : userDefinedHeaders.keySet()) {
                headers.put(userDefinedHeader, userDefinedHeaders.get(userDefinedHeader));
            }
        }

        return headers;
    }

    /**
     * Only non-empty fields become parameters, each as a one-element array; debug keeps its whole
     * array, which both URL builders join with no separator. "page" is always present and is at
     * least 1 after construction.
     */
    private Map<String, String[]> getParameterMap() {
        final Map<String, String[]> params = new HashMap<String, String[]>();
        if (!TextUtils.isEmpty(this.keywords)) {
            params.put("k", new String[]{ this.keywords });
        }
        if (!TextUtils.isEmpty(this.searchAlias)) {
            params.put("i", new String[]{ this.searchAlias });
        }
        if (!TextUtils.isEmpty(this.refTag)) {
            params.put("ref", new String[]{ this.refTag });
        }
        if (!TextUtils.isEmpty(this.compatUrl)) {
            params.put("compatUrl", new String[]{ this.compatUrl });
        }
        if (this.debug != null && this.debug.length > 0) {
            params.put("debug", this.debug);
        }

        params.put("page", new String[]{ Integer.toString(this.page) });
        return params;
    }

    /**
     * Example: compatUrl "/s?k=tv&page=3" splits at the first "?" into "/s" and "?k=tv&page=3".
     * With page 0, the finder matches "&page=3" and page becomes 3. With several matches the last
     * one wins; with none, or with no "?", page ends at 1.
     */
    private void setPageValue() {
        Integer pageNum = this.page;
        if (!TextUtils.isEmpty(this.compatUrl) && this.compatUrl.contains("?")) {
            final String compatUrlWithoutQueryParams;
            String compatUrlQueryParams;
            final Integer startOfQueryParams = this.compatUrl.indexOf('?');
            compatUrlWithoutQueryParams = this.compatUrl.substring(0, startOfQueryParams);
            compatUrlQueryParams = this.compatUrl.substring(startOfQueryParams);
            // A positive page is written into every p= or page= parameter. Group 1 keeps the
            // prefix and only the digits change, so "?page=3" with page 5 becomes "?page=5".
            if (pageNum > 0) {
                final Matcher pageUpdater = UPDATE_PAGE_REGEX.matcher(compatUrlQueryParams);
                compatUrlQueryParams = pageUpdater.replaceAll("$1" + pageNum);
            }
            else {
                final Matcher pageFinder = FIND_PAGE_REGEX.matcher(compatUrlQueryParams);
                while(pageFinder.find()) {
                    pageNum = Integer.parseInt(pageFinder.group(1));
                }
            }
            // Reassembled even when nothing was replaced, which keeps the path and query unchanged
            // in that case.
            this.compatUrl = compatUrlWithoutQueryParams + compatUrlQueryParams;
        }
        // Zero or a negative value ends as 1.
        this.page = pageNum > 0 ? pageNum : 1;
    }

    /**
     * @return a list with all weblab entries in
     * the following format {name}:{treatment}&{name}:{treatment}
     */
    private String getWeblabsString() {
        // Example: weblabs {A: T1, B: C} give "A:T1&B:C", in HashMap order, which is not fixed.
        if (this.weblabs.size() < 1) {
            return "";
        }
        String weblabsList = "";
        for (String weblabName : this.weblabs.keySet()) {
            if (!weblabsList.equals("")) {
                weblabsList += "&";
            }
            weblabsList += weblabName + ":" + this.weblabs.get(weblabName);
        }
        return weblabsList;
    }

    /**
     * @return a string from the mShop cookies. Empty on failure.
     */
    private String getCookiesString() {
        String cookiesString = "";
        try {
            final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            cookiesString = CookieBridge.getCookieString(context);
        } catch(Exception ex){ /* do nothing */ }
        return cookiesString;
    }

    /**
     * @return a map of all enabled weblabs.
     */
    private Map<String, String> buildWeblabsMap() {
        final Map<String, String> mapOfWeblabs = new HashMap<String, String>();
        final Collection<Weblab> weblabs = Weblabs.getWeblabs();
        // A weblab whose name was already seen overwrites the earlier treatment.
        for (Weblab weblab : weblabs) {
            mapOfWeblabs.put(weblab.getName(), weblab.getTreatment());
        }
        return mapOfWeblabs;
    }

    private String getReactNativeVersion() {
        return TextUtils.isEmpty(this.reactNativeVersion) ? "0.55.3" : this.reactNativeVersion;
    }

    private String getBundleVersion() {
        return TextUtils.isEmpty(this.bundleVersion) ? "unknown" : this.bundleVersion;
    }

    /**
     * Example: "a b*~" becomes "a+b*%7E" from URLEncoder, then "a%20b%2A~" after the three
     * replacements. A literal "+" in the input is already "%2B" by then, so only spaces turn into
     * "%20". If encoding throws, the input is returned unchanged.
     */
    private static String rfc3986EncodeURIComponent(final String cdata) {
        String result = cdata;
        if (TextUtils.isEmpty(result)) {
            return result;
        }
        try {
            result = URLEncoder.encode(cdata, "UTF-8").replace("+", "%20")
                .replace("*", "%2A").replace("%7E", "~");
        } catch(Exception ex) { }
        return result;
    }
    
    /**
     * @return the base URL.
     */
    private static String getBaseUrl() {
        // The realm's URL is used first and the default realm's when it is empty. In debug builds
        // a non-empty debug endpoint overrides both, and a missing SearchSsnapService is ignored.
        String searchUrl = SearchConfiguration.getConfiguration().getRealm().getSecureSearchServiceUrl();
        if (TextUtils.isEmpty(searchUrl)) {
            searchUrl = SearchConfiguration.getConfiguration().getDefaultRealm().getSecureSearchServiceUrl();
        }
        if (DebugSettings.DEBUG_ENABLED) {
            try {
                SearchSsnapService searchSsnapService = ShopKitProvider.getService(SearchSsnapService.class);
                String debugEndpoint = searchSsnapService.getDebugSnrsEndpoint();
                if (!TextUtils.isEmpty(debugEndpoint)) {
                    searchUrl = debugEndpoint;
                }
            } catch (ConfigurationException e) {
            }
        }
        return searchUrl;
    }

    /**
     * @return the device locale.
     */
    private static String getLocaleString() {
        // Turns a locale such as "en_US" into the hyphenated "en-US" form.
        return SearchConfiguration.getConfiguration().getLocale().toString().replace('_', '-');
    }

    /**
     * Get the device type from the screen dimensions.
     * @param screenDimensions  screen dimensions in all sorts of units.
     * @return 'phone', 'tablet', or 'unrecognized' based on device type.
     */
    private static String getDeviceType(Map<String, Integer> screenDimensions) {
        // Fewer than two entries cannot hold both dp sizes.
        if (screenDimensions.size() < 2) {
            return "unrecognized";
        }
        final Integer screenWidth = screenDimensions.get("screenWidth");
        final Integer screenHeight = screenDimensions.get("screenHeight");
        if (screenWidth <= 0 || screenHeight <= 0) {
            return "unrecognized";
        }
        // Example: 1080x1920 pixels at density 3.0 give 360x640 dp, and the smaller side, 360, is
        // below 600, so "phone". 1600x2560 at density 2.0 gives 800x1280 dp, so "tablet".
        final Integer minSide = Math.min(screenWidth, screenHeight);
        return (minSide >= ANDROID_TABLET_DP_THREDHOLD) ? "tablet" : "phone";
    }

    /**
     * @return user-agent identification string.
     */
    private static String getUserAgentString() {
        String device = "";
        // Large screens get one device label and other screens another; the label becomes the
        // first part of the second ":::"-separated field.
        if (ShopKitProvider.getService(DeviceInformation.class).isLargeScreen()) {
            device = "WindowShop_Android";
        } else {
            device = "Amazon_Android";
        }
        final String appVersion = ShopKitProvider
                .getService(ApplicationInformation.class).getVersionName();

        final String docString = "mShop:::%s_%s:::%s:::%s_%s";
        // Example shape: "mShop:::Amazon_Android_<app version>:::<model>:::Android_<release>".
        // Spaces in any part, such as a model name with a space, become underscores.
        final String res = String.format(
                docString,
                device,
                appVersion,
                Build.MODEL,
                "Android",
                Build.VERSION.RELEASE).replace(' ', '_');
        return res;
    }

    /**
     * @return a map with:
     *              'screenWidth' - screen width in dp
     *              'screenHeight' - screen height in dp
     *              'screenPixelHeight' - screen height in pixels
     *              'screenPixelWidth' - screen width in pixels
     */
    private static Map<String, Integer> getScreenDimensions() {
        // Pixel sizes come from the default display via WindowManager. dp sizes come from the
        // resource metrics, with pixels divided by density and rounded, for example 1920 / 3.0 =
        // 640.
        final Map<String, Integer> dimensions = new HashMap<>();
        try {
            final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
            // Screen size in pixels.
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics metricsInPixels = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metricsInPixels);
            dimensions.put("screenPixelWidth", metricsInPixels.widthPixels);
            dimensions.put("screenPixelHeight", metricsInPixels.heightPixels);
            // Screen size in dp, compared against ANDROID_TABLET_DP_THREDHOLD.
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            final Integer dpHeight = Math.round(metrics.heightPixels / metrics.density);
            final Integer dpWidth = Math.round(metrics.widthPixels / metrics.density);
            dimensions.put("screenWidth", dpWidth);
            dimensions.put("screenHeight", dpHeight);
        } catch (Exception ex) { /* do nothing */
        }
        // When nothing was measured, all four keys are set to 0 so callers find zeros, not missing
        // keys. If a failure comes after the pixel sizes were stored, only those two keys are
        // present.
        if (dimensions.size() < 1) {
            dimensions.put("screenWidth", 0);
            dimensions.put("screenHeight", 0);
            dimensions.put("screenPixelWidth", 0);
            dimensions.put("screenPixelHeight", 0);
        }
        return dimensions;
    }
}
