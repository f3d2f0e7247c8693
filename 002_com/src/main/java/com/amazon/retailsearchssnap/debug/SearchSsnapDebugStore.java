/*
 * Keeps SSNAP search debug overrides in two places. The bundle URL, SNRS endpoint and bundle init
 * props are string keys in the platform data store. The PCS, AFS and SCS endpoints are entries
 * inside one URL-encoded request-config-overrides cookie, and the pinch hitter getter and setter
 * read or write that whole cookie. Each endpoint setter rewrites only its own entry. The pinch
 * hitter setter replaces the whole cookie, so calling it after the endpoint setters drops any
 * entries they wrote.
 */
package com.amazon.retailsearchssnap.debug;

import android.content.Context;

import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.Platform;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.TextUtils;

/**
 * This class stores and provides the user configuration settings
 * for the SearchSSNAP debug activity
 */
public class SearchSsnapDebugStore {
    static final String BETA_STAGE_URL = "https://s3.amazonaws.com/ssnap-msa/beta";
    static final String GAMMA_STAGE_URL = "https://s3.amazonaws.com/ssnap-msa/gamma";
    static final String LOCAL_STAGE_URL = "http://localhost:8082";

    /**
     * Stores the bundle url in the key
     */
    private static final String BUNDLE_URL_KEY = "SEARCH_SSNAP_DEBUG_BUNDLE_URL";

    /**
     * Stores the bundle init props in the key
     */
    private static final String BUNDLE_INIT_PROPS_KEY = "SEARCH_SSNAP_DEBUG_BUNDLE_INIT_PROPS";

    /**
     * String key for SNRS endpoint url
     */
    private static final String SNRS_ENDPOINT_KEY = "SEARCH_SSNAP_DEBUG_SNRS_ENDPOINT";

    public static final String REQUEST_CONFIG_OVERRIDES = "request-config-overrides";
    private static final String ENDPOINT_STRING = "endpoint=\"";
    /**
     * Each entry matches lazily up to its first "};" and includes the service prefix, so one
     * pattern both locates and removes a single service's entry.
     */
    private static final Pattern PCS_REGEX = Pattern.compile("\\*\\.\\*\\.PageContentServiceClient=\\{.*?\\};");
    private static final Pattern SCS_REGEX = Pattern.compile("\\*\\.\\*\\.SearchContextServiceClient=\\{.*?\\};");
    private static final Pattern AFS_REGEX = Pattern.compile("\\*\\.\\*\\.ASINFaceoutServiceClient=\\{.*?\\};");
    /**
     * Greedy, so within one entry it spans from the first endpoint=" to the last quote.
     */
    private static final Pattern ENDPOINT_REGEX = Pattern.compile("endpoint=\".*\"");

    public static String getBundleUrl() {
        return getDataStoreString(BUNDLE_URL_KEY);
    }

    public static String getSrnsEndpoint() {
        return getDataStoreString(SNRS_ENDPOINT_KEY);
    }

    public static String getBundleInitProps() {
        return getDataStoreString(BUNDLE_INIT_PROPS_KEY);
    }

    protected static void setBundleUrl(String url) {
        setDataStoreString(BUNDLE_URL_KEY, url);
    }

    protected static void setSrnsEndpoint(String url) {
        setDataStoreString(SNRS_ENDPOINT_KEY, url);
    }

    protected static void setBundleInitProps(String bundleInitProps) {
        setDataStoreString(BUNDLE_INIT_PROPS_KEY, bundleInitProps);
    }

    public static String getPCSEndpoint() {
        return getUrlFromConfig(PCS_REGEX);
    }

    public static String getAFSEndpoint() {
        return getUrlFromConfig(AFS_REGEX);
    }

    public static String getSCSEndpoint() {
        return getUrlFromConfig(SCS_REGEX);
    }

    /**
     * Returns the whole decoded cookie. Any exception while decoding yields "" instead of being
     * thrown.
     */
    public static String getPinchHitterCookie() {
        String cookie = (String)CookieBridge.getCookie(REQUEST_CONFIG_OVERRIDES,
                (Context) Platform.Factory.getInstance().getApplicationContext()).get(REQUEST_CONFIG_OVERRIDES);
        try {
            cookie = URLDecoder.decode(cookie, "UTF-8");
        } catch(Exception e) {
            cookie = "";
        }
        return cookie;
    }

    static void setPCSEndpoint(String input) {
        // Builds an entry such as *.*.PageContentServiceClient={endpoint="abc";};, which PCS_REGEX
        // matches again on read. Blank input becomes "", and that removes the entry.
        String update = "*.*.PageContentServiceClient={" + ENDPOINT_STRING + input + "\";};";
        if (TextUtils.isBlank(input)) {
            update = "";
        }
        addConfigToCookie(update, PCS_REGEX);
    }

    static void setAFSEndpoint(String input) {
        String update = "*.*.ASINFaceoutServiceClient={" + ENDPOINT_STRING + input + "\";};";
        if (TextUtils.isBlank(input)) {
            update = "";
        }
        addConfigToCookie(update, AFS_REGEX);
    }

    static void setSCSEndpoint(String input) {
        String update =  "*.*.SearchContextServiceClient={" + ENDPOINT_STRING + input + "\";};";
        if (TextUtils.isBlank(input)) {
            update = "";
        }
        addConfigToCookie(update, SCS_REGEX);
    }

    /**
     * Encodes the input and stores it as the entire cookie value, replacing every endpoint entry.
     * Encoding or cookie failures are ignored.
     */
    static void setPinchHitterCookie(String input) {
        try {
            input = URLEncoder.encode(input, "UTF-8");
            CookieBridge.setCookie((Context)Platform.Factory.getInstance().getApplicationContext(),
                    false, REQUEST_CONFIG_OVERRIDES, input);
        } catch(Exception e) {
        }
    }

    /**
     * Never returns null. An empty key, or a stored value that is null or blank, both give "".
     */
    private static String getDataStoreString(String key) {
        String value;

        if(TextUtils.isEmpty(key)){
            value = "";
        } else {
            value= Platform.Factory.getInstance().getDataStore().getString(key);
            //we treat blank as empty
            if (TextUtils.isBlank(value)) {
                value = "";
            }
        }

        return value;
    }

    private static void setDataStoreString(String key, String value) {
        // A blank or null value removes the key rather than storing it, so a later get returns "".
        if(!TextUtils.isEmpty(key)) {
            if (TextUtils.isBlank(value)) {
                //delete setting if it's null|blank
                Platform.Factory.getInstance().getDataStore().remove(key);
            } else {
                Platform.Factory.getInstance().getDataStore().putString(key, value);
            }
        }
    }

    /**
     * Reads and decodes the cookie, finds the first entry for the service, then takes the text
     * between endpoint=" and the next quote. Example: the entry
     * *.*.PageContentServiceClient={endpoint="abc";}; matches endpoint="abc". Splitting that on
     * endpoint=" gives abc", and splitting on the quote gives abc.
     */
    private static String getUrlFromConfig(Pattern parentPattern) {
        String cookie = (String)CookieBridge.getCookie(REQUEST_CONFIG_OVERRIDES,
                (Context)Platform.Factory.getInstance().getApplicationContext()).get(REQUEST_CONFIG_OVERRIDES);
        String decodedConfig = "";
        try {
            decodedConfig = URLDecoder.decode(cookie, "UTF-8");
            Matcher parentMatcher = parentPattern.matcher(decodedConfig);
            if (parentMatcher.find()) {
                String parentMatch = parentMatcher.group(0);
                Matcher matcher = ENDPOINT_REGEX.matcher(parentMatch);
                if (matcher.find(0)) {
                    String endpoint = matcher.group(0);
                    return endpoint.split(ENDPOINT_STRING)[1].split("\"")[0];
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    private static void addConfigToCookie(String updateString, Pattern parentPattern) {
        try {
            String cookie = (String)CookieBridge.getCookie(REQUEST_CONFIG_OVERRIDES,
                    (Context)Platform.Factory.getInstance().getApplicationContext()).get(REQUEST_CONFIG_OVERRIDES);
            String decodedConfig = "";
            if (cookie != null) {
                decodedConfig = URLDecoder.decode(cookie, "UTF-8");
                // Uses the pattern text as a regex to strip every existing entry for this service
                // before the new one is appended. This keeps repeated saves from stacking
                // duplicates.
                decodedConfig = decodedConfig.replaceAll(parentPattern.pattern(), "");
            }
            // The update goes at the end of the remaining config. With an empty update, the
            // service's entry is simply removed.
            String updatedCookie = URLEncoder.encode(decodedConfig + updateString, "UTF-8");
            CookieBridge.setCookie((Context)Platform.Factory.getInstance().getApplicationContext(),
                    false, REQUEST_CONFIG_OVERRIDES, updatedCookie);
        } catch (Exception e) {
        }
    }
}
