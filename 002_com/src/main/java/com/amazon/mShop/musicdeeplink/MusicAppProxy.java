package com.amazon.mshop.musicdeeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.details.FriendAppProxy;
import com.amazon.mShop.parentalControlsServiceApi.AppType;

/**
 * This class provides utilities to manipulate the mshop music app on client devices.
 */
public class MusicAppProxy extends FriendAppProxy {
    /**
     * Single eagerly created instance shared by all callers; the constructor is protected so
     * subclasses can still be made.
     */
    private static final MusicAppProxy instance = new MusicAppProxy();

    protected MusicAppProxy() {
        super();
    }

    public static MusicAppProxy getInstance() {
        return instance;
    }

    @Override
    protected Intent getIntentForStart(Context context, String id) {
        // No package is set, so any installed app that handles this URI can receive the view
        // intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(id));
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

    @Override
    public boolean isAbleToStartFriendApp(Context context) {
        // Always reports the app as startable, without checking whether the package is installed.
        return true;
    }

    /**
     * Overriding to stop the friend app from showing update dialog.
     */

    @Override
    protected boolean needFriendAppUpdate(Context context) {
        return false;
    }
}
