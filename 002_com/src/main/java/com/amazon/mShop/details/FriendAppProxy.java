package com.amazon.mShop.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amazon.mShop.parentalControlsServiceApi.AppType;
import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.mshop.musicdeeplink.MusicAppProxy;
import com.amazon.platform.service.ShopKitProvider;

import java.util.regex.Pattern;

/**
 * Opens content in one of the shop's other apps (a "friend app"), or the app's store page when it
 * is missing or needs an update. Launches go through parental controls, which may block them.
 */
public abstract class FriendAppProxy {
    private static final String MARKETPLACE_DOMAINS =
            "(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co\\.(jp|uk|za)|com\\.(au|br|mx|sg|tr|co|ng|be))";
    private static final Pattern PRIME_NOW_HOST = Pattern.compile("primenow\\.amazon\\." + MARKETPLACE_DOMAINS);
    private static final Pattern ALEXA_MOBILE_HOST = Pattern.compile("alexa\\.amazon\\." + MARKETPLACE_DOMAINS);

    protected abstract String getRefTag();

    protected abstract String getPackageName();

    protected abstract AppType getAppType();

    /**
     * The intent that opens the content the id names in the friend app.
     */
    protected abstract Intent getIntentForStart(Context context, String id);

    public abstract Intent getIntentForStart(Context context, String id, String extra);

    protected abstract boolean needFriendAppUpdate(Context context);

    /**
     * The store page of the friend app, tagged with this proxy's ref tag.
     */
    protected Intent getIntentForInstall(Context context) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName() + "&referrer=" + getRefTag()));
    }

    /**
     * True when the friend app is installed.
     */
    public boolean isAbleToStartFriendApp(Context context) {
        return getApplicationInfo(context) != null;
    }

    /**
     * The name of the friend app, for a button that opens it; null when it is not installed.
     */
    public String getButtonLabel(Context context) {
        ApplicationInfo info = getApplicationInfo(context);
        return info == null ? null : String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /**
     * Opens the content in the friend app, or its store page when it cannot start or must be
     * updated. False when nothing was started.
     */
    public boolean launchFriendApp(Context context, String id) {
        Intent intent = isAbleToStartFriendApp(context) && !needFriendAppUpdate(context)
                ? getIntentForStart(context, id) : getIntentForInstall(context);
        if (intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return ShopKitProvider.getService(ParentalControlsService.class).startAmazonApp(context, intent, getAppType());
    }

    private ApplicationInfo getApplicationInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPrimeNowUrl(Context context, String url) {
        return hostMatches(PRIME_NOW_HOST, url);
    }

    public static boolean isAlexaMobileUrl(Context context, String url) {
        return hostMatches(ALEXA_MOBILE_HOST, url);
    }

    private static boolean hostMatches(Pattern host, String url) {
        String urlHost = url == null ? null : Uri.parse(url).getHost();
        return urlHost != null && host.matcher(urlHost.toLowerCase()).matches();
    }

    /**
     * Chooses the friend app that opens a link.
     */
    public static final class Factory {
        private static final String MUSIC_PATH_PREFIX = "/gp/dmusic/";

        private Factory() {
        }

        /**
         * @return the proxy of the friend app that opens the link: Prime Now for its pages, the
         * music app for digital music pages; null when no friend app opens it
         */
        public static FriendAppProxy getProxy(Context context, String url) {
            if (isPrimeNowUrl(context, url)) {
                return PrimeNowProxy.getInstance();
            }
            String path = url == null ? null : Uri.parse(url).getPath();
            if (path != null && path.startsWith(MUSIC_PATH_PREFIX)) {
                return MusicAppProxy.getInstance();
            }
            return null;
        }
    }
}
