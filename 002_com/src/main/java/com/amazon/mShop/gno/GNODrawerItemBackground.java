/*
 * Holds two Android resource ids, one for a drawable and one for a string, and resolves each only
 * when asked: the drawable through the application context's Resources, the string through
 * ResourcesUtils.
 */
package com.amazon.mShop.gno;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.ResourcesUtils;

/**
 * Container data structure for the background drawables in a {@link GNODrawerItemSimple}
 */
public class GNODrawerItemBackground {

    /**
     * Ids are stored as given and never checked, so a bad id only fails when a getter resolves it.
     */
    private final int mBackgroundResId;
    private final int mBackgroundContentDescResId;

    public GNODrawerItemBackground(
            final int backgroundResId,
            final int backgroundContentDescriptionResId) {
        mBackgroundResId = backgroundResId;
        mBackgroundContentDescResId = backgroundContentDescriptionResId;
    }

    public final int getmBackgroundResId() {
        return mBackgroundResId;
    }

    public Drawable getDrawable() {
        return getDrawable(mBackgroundResId);
    }

    public String getContentDescription() {
        return ResourcesUtils.getString(mBackgroundContentDescResId);
    }

    @SuppressWarnings("deprecation")
    private Drawable getDrawable(final int drawableId) {
        // Resources come from the application context, so no activity theme is applied to the
        // loaded drawable.
        final Resources resources = AndroidPlatform.getInstance().getApplicationContext().getResources();
        // From API 21 the two-argument form is called with a null theme; older releases only have
        // the single-argument form, which is deprecated from that level, hence the suppression.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? resources.getDrawable(drawableId, null)
                : resources.getDrawable(drawableId);
    }
}
