package com.amazon.mShop.rendering;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.BarExtension;

/**
 * Places the bars that float over the bottom of the content in the bottom overlay bar container.
 */
@Keep
public class BottomOverlayBarController extends BaseBarController<BarExtension.BottomOverlay> {
    @Override
    public int getRootViewId() {
        return R.id.bottom_overlay_bar_container;
    }

    @Override
    protected Class<BarExtension.BottomOverlay> getBarExtensionClass() {
        return BarExtension.BottomOverlay.class;
    }
}
