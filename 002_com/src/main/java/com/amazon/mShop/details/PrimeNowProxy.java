/*
 * Singleton proxy for a companion app identified by a fixed package name and ref tag. It opens the
 * web redirect URL with a plain ACTION_VIEW intent, so the system chooses the handler. It also
 * reports that it can always start the app, that the app never needs an update, and that it has no
 * button label.
 */
package com.amazon.mShop.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.amazon.mShop.parentalControlsServiceApi.AppType;

public class PrimeNowProxy extends FriendAppProxy {
    private static final PrimeNowProxy instance = new PrimeNowProxy();

    private PrimeNowProxy() {
    }

    public static PrimeNowProxy getInstance() {
        return instance;
    }

    @Override
    protected String getRefTag() {
        return "PrimeNow";
    }

    @Override
    protected String getPackageName() {
        return "com.amazon.now";
    }

    @Override
    protected AppType getAppType() {
        return AppType.BROWSER;
    }

    @Nullable
    @Override
    public Intent getIntentForStart(final Context context, final String groupId, final String fallBackUrl) {
        return null;
    }

    @Nullable
    @Override
    protected Intent getIntentForStart(final Context context, final String webRedirectUrl) {
        // Uri.parse does not validate the string; the intent goes to whatever activity resolves a
        // view action for that URL.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(webRedirectUrl));
    }

    @Override
    protected boolean needFriendAppUpdate(final Context context) {
        return false;
    }

    @Nullable
    @Override
    public String getButtonLabel(final Context context) {
        return null;
    }

    @Override
    public boolean isAbleToStartFriendApp(final Context context) {
        return true;
    }
}
