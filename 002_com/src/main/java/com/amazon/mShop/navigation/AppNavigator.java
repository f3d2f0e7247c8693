package com.amazon.mShop.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.about.MShopAppInfoView;
import com.amazon.mShop.aiv.AIVSettingsActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.help.web.WebAIVHelpActivity;
import com.amazon.mShop.localization.MarketplaceSwitchView;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.pushnotification.WebNotificationsSettingsActivity;
import com.amazon.mShop.sso.SigninPromptActivity;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebMigrationActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the places of the app that menus, bars and buttons name by a {@link Target}: the home
 * screen, a screen of its own, or the marketplace's web page for the target.
 */
public final class AppNavigator {

    private static final String TAG = AppNavigator.class.getSimpleName();

    /** Parameter: the address that the web targets open. */
    static final String URL = "url";
    /** Parameter: the ref marker added to a web page's address as "ref". */
    static final String REF_MARKER = "refMarker";
    /** Parameter: whether the web screen drops the pages before the one it opens. */
    static final String FORCE_CLEAR_HISTORY = "forceClearHistory";

    /**
     * The places that can be navigated to. The name of each is also its appnav:// action.
     */
    public enum Target {
        home, webview, profile, app_info, sign_in, exit, change_country, notifications,
        your_account, your_orders, your_wish_list, buy_it_again, gift_cards, deals, prime,
        prime_day_deals, shop_by_department, help, customer_service, one_click_settings,
        alexa_shopping_list, treasure_truck, aiv_gateway, aiv_webview, aiv_settings, aiv_help
    }

    /** The string resource of the address of each target whose page the settings name. */
    private static final Map<Target, Integer> WEB_PAGE_URLS = new HashMap<>();

    /** The path on the marketplace's web site of each other target that is a web page. */
    private static final Map<Target, String> WEB_PATHS = new HashMap<>();

    static {
        WEB_PAGE_URLS.put(Target.your_account, R.string.your_account_web_page_url);
        WEB_PAGE_URLS.put(Target.your_orders, R.string.your_orders_web_page_url);
        WEB_PAGE_URLS.put(Target.your_wish_list, R.string.wishlist_web_page_url);
        WEB_PATHS.put(Target.profile, "/profile");
        WEB_PATHS.put(Target.buy_it_again, "/buy-again");
        WEB_PATHS.put(Target.gift_cards, "/gift-cards");
        WEB_PATHS.put(Target.deals, "/deals");
        WEB_PATHS.put(Target.prime, "/prime");
        WEB_PATHS.put(Target.prime_day_deals, "/prime-day");
        WEB_PATHS.put(Target.shop_by_department, "/departments");
        WEB_PATHS.put(Target.help, "/help");
        WEB_PATHS.put(Target.customer_service, "/customer-service");
        WEB_PATHS.put(Target.one_click_settings, "/one-click-settings");
        WEB_PATHS.put(Target.alexa_shopping_list, "/shopping-list");
        WEB_PATHS.put(Target.treasure_truck, "/treasure-truck");
    }

    private AppNavigator() {
    }

    /**
     * Navigates to the target named by its appnav:// action; an unknown name is logged and ignored.
     */
    public static void navigate(final Context context, final String targetName) {
        final Target target;
        try {
            target = Target.valueOf(targetName);
        } catch (IllegalArgumentException | NullPointerException e) {
            DebugUtil.Log.e(TAG, "Unknown navigation target " + targetName);
            return;
        }
        navigate(context, target, null);
    }

    public static void navigate(final Context context, final Target target) {
        navigate(context, target, null);
    }

    /**
     * @param params the target's parameters ("url", "refMarker", "forceClearHistory"; for
     *               app_info, any true value shows the application id), or null
     */
    public static void navigate(final Context context, final Target target, final Map<String, ?> params) {
        final String url = param(params, URL);
        switch (target) {
            case home:
                ActivityUtils.startHomeActivity(context, toStrings(params), -1, false);
                break;
            case webview:
            case aiv_webview:
                if (url == null) {
                    DebugUtil.Log.e(TAG, "No url to open for " + target);
                    return;
                }
                openWebPage(context, url, params);
                break;
            case aiv_gateway:
                ActivityUtils.startAIVGatewayActivity(context, url, -1);
                break;
            case aiv_settings:
                startActivity(context, AIVSettingsActivity.class);
                break;
            case aiv_help:
                startActivity(context, WebAIVHelpActivity.class);
                break;
            case sign_in:
                startActivity(context, SigninPromptActivity.class);
                break;
            case change_country:
                if (context instanceof AmazonActivity) {
                    ((AmazonActivity) context).pushView(new MarketplaceSwitchView((Activity) context, true));
                }
                break;
            case notifications:
                startActivity(context, WebNotificationsSettingsActivity.class);
                break;
            case app_info:
                if (context instanceof AmazonActivity) {
                    ((AmazonActivity) context).pushView(
                            new MShopAppInfoView(context, params != null && params.containsValue(Boolean.TRUE)));
                }
                break;
            case exit:
                if (context instanceof Activity) {
                    ((Activity) context).finishAffinity();
                }
                break;
            default:
                final Integer pageUrl = WEB_PAGE_URLS.get(target);
                final String page = pageUrl != null ? context.getString(pageUrl)
                        : Uri.parse(CookieBridge.getMShopURL(context)).buildUpon().path(WEB_PATHS.get(target)).build()
                                .toString();
                openWebPage(context, page, params);
                break;
        }
    }

    private static void startActivity(final Context context, final Class<?> activityClass) {
        context.startActivity(ActivityUtils.getStartActivityIntent(context, activityClass, -1));
    }

    private static void openWebPage(final Context context, final String url, final Map<String, ?> params) {
        final String refMarker = param(params, REF_MARKER);
        if (!Boolean.TRUE.equals(params != null ? params.get(FORCE_CLEAR_HISTORY) : null)) {
            WebUtils.openWebview(context, url, refMarker);
            return;
        }
        final String page = refMarker == null ? url
                : Uri.parse(url).buildUpon().appendQueryParameter("ref", refMarker).build().toString();
        final Intent intent = ActivityUtils.getStartWebActivityIntent(context, MShopWebMigrationActivity.class, page,
                false, -1);
        context.startActivity(intent);
    }

    private static String param(final Map<String, ?> params, final String name) {
        final Object value = params != null ? params.get(name) : null;
        return value != null ? value.toString() : null;
    }

    private static Map<String, String> toStrings(final Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        final Map<String, String> strings = new HashMap<>();
        for (final Map.Entry<String, ?> entry : params.entrySet()) {
            strings.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return strings;
    }
}
