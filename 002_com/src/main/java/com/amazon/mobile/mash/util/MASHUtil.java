package com.amazon.mobile.mash.util;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mobile.mash.MASHWebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * URL helpers of the web framework: which hosts are the shop's own, ref markers and ASINs.
 */
public final class MASHUtil {
    private static final String[] MARKETPLACE_DOMAINS = {
        "ae", "ca", "cn", "com", "de", "eg", "es", "fr", "nl", "in", "it", "pl", "sa", "se", "sg", "cl",
        "co.jp", "co.uk", "co.za", "com.au", "com.br", "com.mx", "com.sg", "com.tr", "com.co", "com.ng", "com.be"
    };
    private static final Pattern AMAZON_HOST = Pattern.compile(
            "(.+\\.)?amazon\\.(" + TextUtils.join("|", MARKETPLACE_DOMAINS).replace(".", "\\.") + ")",
            Pattern.CASE_INSENSITIVE);
    private static final Set<String> ALLOWED_HOSTS;
    private static final String REF_MARKER = "/ref=";
    private static final Pattern ASIN_IN_PATH = Pattern.compile(
            "/(?:dp|gp/product|gp/aw/d|gp/mobile/dp|gp/mobile/udp|exec/obidos/ASIN)/([A-Za-z0-9]{10})(?:[/?]|$)");

    static {
        Set<String> hosts = new LinkedHashSet<>();
        for (String domain : MARKETPLACE_DOMAINS) {
            hosts.add("www.amazon." + domain);
        }
        ALLOWED_HOSTS = Collections.unmodifiableSet(hosts);
    }

    private MASHUtil() {
    }

    /**
     * True when the host is one of the marketplaces' domains or a subdomain of one.
     */
    public static boolean isUrlFromAmazon(Uri uri) {
        return uri != null && uri.getHost() != null && AMAZON_HOST.matcher(uri.getHost()).matches();
    }

    /**
     * The pages that the web views may load and post to: the shop's own hosts.
     */
    public static boolean isUrlAllowed(Uri uri) {
        return isUrlFromAmazon(uri);
    }

    /**
     * The main host of each marketplace, the hosts that get the app's cookies.
     */
    public static Set<String> getAllowedHosts() {
        return ALLOWED_HOSTS;
    }

    public static boolean isSecureConnection(Uri uri) {
        return uri != null && "https".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isHttpsAmazonUrl(Uri uri) {
        return isSecureConnection(uri) && isUrlFromAmazon(uri);
    }

    /**
     * True when the host of the uri starts with the given subdomain.
     */
    public static boolean checkSubdomain(String subdomain, Uri uri) throws MalformedURLException {
        String host = new URL(uri.toString()).getHost();
        return host.toLowerCase().startsWith(subdomain.toLowerCase() + ".");
    }

    /**
     * Drops a "/ref=..." ref marker and all that follows it from a path.
     */
    public static String removeEverythingAfterRefMarker(String path) {
        if (path == null) {
            return null;
        }
        int index = path.indexOf(REF_MARKER);
        return index < 0 ? path : path.substring(0, index);
    }

    /**
     * The ref marker of the uri: the "/ref=" path segment, else the "ref" or "ref_" query
     * parameter; null when it has none.
     */
    public static String getRefmarker(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        if (path != null) {
            int index = path.indexOf(REF_MARKER);
            if (index >= 0) {
                String ref = path.substring(index + REF_MARKER.length());
                int end = ref.indexOf('/');
                return end < 0 ? ref : ref.substring(0, end);
            }
        }
        if (uri.isHierarchical()) {
            String ref = uri.getQueryParameter("ref");
            return ref != null ? ref : uri.getQueryParameter("ref_");
        }
        return null;
    }

    /**
     * The uri moved onto the scheme and path of the base, keeping its host and query, with the
     * ref marker (when there is one) as the last path segment.
     */
    public static Uri canonicalizeUri(Uri uri, Uri base, String refMarker) {
        Uri.Builder builder = uri.buildUpon().scheme(base.getScheme()).path(base.getPath());
        if (uri.getAuthority() == null) {
            builder.authority(base.getAuthority());
        }
        if (!TextUtils.isEmpty(refMarker)) {
            builder.appendEncodedPath("ref=" + refMarker);
        }
        return builder.build();
    }

    /**
     * The product id in a detail page's path, else its "asin" query parameter; null when there is
     * neither.
     */
    public static String getAsin(Uri uri) {
        if (uri == null) {
            return null;
        }
        Matcher matcher = ASIN_IN_PATH.matcher(uri.getPath() == null ? "" : uri.getPath());
        if (matcher.find()) {
            return matcher.group(1);
        }
        return uri.isHierarchical() ? uri.getQueryParameter("asin") : null;
    }

    /**
     * Answers the page's callback with the given data, through the web view's plug-in bridge.
     * Does nothing without a callback id or before the web view's Cordova is set up.
     *
     * @param keepCallback whether the page's callback stays registered for later answers
     */
    public static void executeMASHCallbackId(MASHWebView webView, String callbackId, JSONObject data, boolean keepCallback) {
        final CordovaWebView cordovaWebView = webView == null ? null : webView.getCordovaWebView();
        if (TextUtils.isEmpty(callbackId) || cordovaWebView == null) {
            return;
        }
        final PluginResult result = new PluginResult(PluginResult.Status.OK, data);
        result.setKeepCallback(keepCallback);
        cordovaWebView.sendPluginResult(result, callbackId);
    }
}
