package com.amazon.mShop.chrome.extensions;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * A bar that a bar controller places in its container. Bars are ordered by their content
 * affinity; each subtype names the container the bar goes in.
 */
public interface BarExtension extends VisibleChromeExtension {
    /**
     * @return the bar's view, or null when it has none to show
     */
    View getView(Context context);

    int getHeightInPixels(Resources resources);

    int getContentAffinity();

    /** A bar fixed above the content. */
    interface TopFixed extends BarExtension {
    }

    /** A bar above the content that scrolls away with it. */
    interface TopScrollable extends BarExtension {
        /**
         * @return the AppBarLayout scroll flags of the bar
         */
        int getScrollFlags();
    }

    /** A bar fixed below the content. */
    interface BottomFixed extends BarExtension {
    }

    /** A second bar fixed below the content. */
    interface BottomFixedSecondary extends BarExtension {
    }

    /** A bar that floats over the bottom of the content. */
    interface BottomOverlay extends BarExtension {
    }
}
