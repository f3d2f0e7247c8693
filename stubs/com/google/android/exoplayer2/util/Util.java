// Stand-in for ExoPlayer's Util (README: Stand-ins): a media player that decodes and renders video is not
// rebuilt here; no registry here serves ExoPlayer.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Helpers of the player. */
public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** "application/version (Linux;Android release)", the User-Agent of the player's requests. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
