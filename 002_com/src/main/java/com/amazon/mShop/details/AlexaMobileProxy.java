package com.amazon.mShop.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.parentalControlsServiceApi.AppType;

/**
 * Single shared instance; opens the pages of the voice assistant's site in its companion app, or
 * the app's store page when the app is not installed.
 */
public class AlexaMobileProxy extends FriendAppProxy {
    private static final AlexaMobileProxy instance = new AlexaMobileProxy();

    private AlexaMobileProxy() {
    }

    public static AlexaMobileProxy getInstance() {
        return instance;
    }

    @Override
    protected String getRefTag() {
        return "AlexaMobile";
    }

    @Override
    protected String getPackageName() {
        return "com.amazon.dee.app";
    }

    @Override
    protected AppType getAppType() {
        return AppType.BROWSER;
    }

    @Override
    public Intent getIntentForStart(final Context context, final String url, final String extra) {
        return getIntentForStart(context, url);
    }

    /**
     * The page itself, opened in the companion app.
     */
    @Override
    protected Intent getIntentForStart(final Context context, final String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(getPackageName());
    }

    @Override
    protected boolean needFriendAppUpdate(final Context context) {
        return false;
    }
}
