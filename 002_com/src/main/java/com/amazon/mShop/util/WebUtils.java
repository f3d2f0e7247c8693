package com.amazon.mShop.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.CookieManager;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.home.web.MShopWebGatewayMigrationActivity;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Web pages of the app: which screens show them, opening them, and the links they hand to other apps.
 */
public final class WebUtils {

    private static final String TAG = WebUtils.class.getSimpleName();

    private WebUtils() {
    }

    /**
     * @return whether the context is a screen that shows a web page
     */
    public static boolean isWebContext(final Context context) {
        return context instanceof MShopWebMigrationContext;
    }

    /**
     * @return whether the context is the home page's screen
     */
    public static boolean isGatewayContext(final Context context) {
        return context instanceof MShopWebGatewayMigrationActivity;
    }

    /**
     * @return whether the context is a search screen
     */
    public static boolean isSearchContext(final Context context) {
        return context instanceof SearchContext;
    }

    /**
     * @return whether the address is on one of the shop's hosts
     */
    public static boolean isSupportedAmazonHost(final Uri uri) {
        return MASHUtil.isUrlFromAmazon(uri);
    }

    /**
     * @return whether the web views may load the address
     */
    public static boolean isUrlWhitelisted(final String url) {
        return MASHUtil.isUrlAllowed(Uri.parse(url));
    }

    /**
     * @return the object's entries as a form body ("a=1&b=2", URL-encoded) in UTF-8; null when there is no object
     */
    public static byte[] getPostDataAsByteArray(final JSONObject postData) {
        if (postData == null) {
            return null;
        }
        final Uri.Builder builder = new Uri.Builder();
        for (final Iterator<String> keys = postData.keys(); keys.hasNext();) {
            final String key = keys.next();
            builder.appendQueryParameter(key, postData.optString(key));
        }
        final String query = builder.build().getEncodedQuery();
        return (query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * @return whether the address points into a page ("...#part"), so going there keeps the page shown
     */
    public static boolean isFragmentUrl(final String url) {
        return !Util.isEmpty(url) && !Util.isEmpty(Uri.parse(url).getFragment());
    }

    /**
     * Opens the page in the app's web screen.
     */
    public static void openWebview(final Context context, final String url) {
        final Intent intent = new Intent(context, MShopWebMigrationActivity.class);
        intent.putExtra(WebConstants.getWebViewUrlKey(), url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the page of the parameters (address, method, body and headers) in the app's web
     * screen, by the navigation service, which records the origin.
     */
    public static void openWebview(final Context context, final NavigationParameters params, final NavigationOrigin origin) {
        final Intent intent = new Intent(context, MShopWebMigrationActivity.class);
        intent.putExtras(MShopWebMigrationFragment.createArguments(params));
        ShopKitProvider.getService(NavigationService.class)
                .navigate(context, intent, new MShopWebFragmentGenerator(params), origin);
    }

    /**
     * Opens the page of the parameters in the app's web screen, whose result comes back to the
     * activity's onActivityResult with the request code.
     */
    public static void openWebviewForResult(final android.app.Activity activity, final NavigationParameters params, final int requestCode) {
        final Intent intent = new Intent(activity, MShopWebMigrationActivity.class);
        intent.putExtras(MShopWebMigrationFragment.createArguments(params));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the page with the ref marker added to its address as "ref".
     */
    public static void openWebview(final Context context, final String url, final String refMarker) {
        openWebview(context, Util.isEmpty(refMarker) ? url
                : Uri.parse(url).buildUpon().appendQueryParameter("ref", refMarker).build().toString());
    }

    /**
     * Leaves the empty page at the top of the screen's stack.
     */
    public static void popEmptyView(final AmazonActivity activity) {
        activity.popView();
    }

    /**
     * @return the address with its scheme made "https"
     */
    public static Uri convertToHTTPSUri(final Uri uri) {
        return uri.buildUpon().scheme("https").build();
    }

    /**
     * Hands a "tel:" link to the dialer.
     *
     * @return whether an app took it
     */
    public static boolean handleTelLink(final Context context, final String url) {
        return startOutside(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    /**
     * Hands a "mailto:" link to a mail app, with its recipients, subject and body.
     *
     * @return whether an app took it
     */
    public static boolean handleMailtoLink(final Context context, final String url) {
        final MailTo mailTo = MailTo.parse(url);
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {mailTo.getTo()});
        intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? new String[0] : new String[] {mailTo.getCc()});
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        return startOutside(context, intent);
    }

    private static boolean startOutside(final Context context, final Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            DebugUtil.Log.w(TAG, "No app for " + intent.getData(), e);
            return false;
        }
    }

    /**
     * In a debug build whose home page lives on another host than the marketplace's site, gives that host the
     * site's cookies, so that the customer stays signed in there.
     */
    public static void initializeCookiesForDevoHostIfDebug(final Context context, final String gatewayUrl) {
        if (!DebugSettings.isDebugEnabled()) {
            return;
        }
        final String siteHost = Uri.parse(CookieBridge.getMShopURL(context)).getHost();
        final Uri gateway = Uri.parse(gatewayUrl);
        if (gateway.getHost() == null || gateway.getHost().equals(siteHost)) {
            return;
        }
        final CookieManager cookieManager = CookieManager.getInstance();
        for (final String cookie : CookieBridge.getCookieString(context).split(";")) {
            if (!cookie.trim().isEmpty()) {
                cookieManager.setCookie(gatewayUrl, cookie.trim());
            }
        }
        cookieManager.flush();
    }

    /**
     * Hands an "amznoft:" link to the app on the device that opens it.
     *
     * @return whether an app took it
     */
    public static boolean handleAmznOftLink(final Context context, final String url) {
        return startOutside(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Reads the parameters of a query string ("a=1&b=2", values URL-encoded).
     *
     * @return a new map of the parameters, in their order; empty when the string is null or empty
     */
    public static Map<String, String> extractQueryParams(final String query) {
        final Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        final Uri uri = Uri.parse("?" + query);
        for (final String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
