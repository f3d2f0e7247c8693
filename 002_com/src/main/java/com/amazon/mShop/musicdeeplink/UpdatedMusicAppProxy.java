/*
 * Singleton proxy that launches the music app by package. Its start intents open a given URI only
 * in that package, its install intent opens the app's store listing in the Play Store app, and its
 * update check is turned off.
 */
package com.amazon.mshop.musicdeeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.details.FriendAppProxy;
import com.amazon.mShop.parentalControlsServiceApi.AppType;

/**
 * This class provides utilities to manipulate the mshop music app on client devices.
 */
public class UpdatedMusicAppProxy extends FriendAppProxy {
    private static final UpdatedMusicAppProxy instance = new UpdatedMusicAppProxy();

    protected UpdatedMusicAppProxy() {
        super();
    }

    public static UpdatedMusicAppProxy getInstance() {
        return instance;
    }

    @Override
    protected Intent getIntentForStart(Context context, String id) {
        // setPackage pins the view intent to the package from getPackageName, so the URI opens
        // only in that app rather than in any handler.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(id)).setPackage(getPackageName());
    }
    
    @Override
    protected Intent getIntentForInstall(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()))
                .setPackage("com.android.vending");
    }

    /**
     * Not supported; always returns null.
     */
    @Override
    public Intent getIntentForStart(Context context, String id, String clientNFCExtra) {
        return null;
    }

    @Override
    protected String getRefTag() {
        return "dmm";
    }

    @Override
    protected AppType getAppType() {
        return AppType.BROWSER;
    }

    @Override
    protected String getPackageName() {
        return "com.amazon.mp3";
    }

    /**
     * Overriding to stop the friend app from showing update dialog.
     */

    @Override
    protected boolean needFriendAppUpdate(Context context) {
        return false;
    }
}
