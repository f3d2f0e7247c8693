package com.amazon.mShop.chrome.actionbar;

import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.extensions.VisibleChromeExtension;
import com.amazon.mShop.skin.SkinConfig;

/**
 * Interface for {@link ActionBarChromeExtension} items.
 */
public interface ActionBarItemViewController extends VisibleChromeExtension {
    /**
     * Provide an item's controller with view hierarchy.
     *
     * @param root {@link ActionBarChromeExtension} root.
     * @param activity Current activity.
     * @param config Skin configuration.
     */
    void init(final ViewGroup root, final AmazonActivity activity, final SkinConfig config);
}
