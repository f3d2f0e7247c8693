// Stand-in for ExoPlayer 1's Util (README: Stand-ins): a media player is not rebuilt here; no registry
// here serves ExoPlayer.
package com.google.android.exoplayer.util;

import android.os.Build;

/** Helpers of the player. */
public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
