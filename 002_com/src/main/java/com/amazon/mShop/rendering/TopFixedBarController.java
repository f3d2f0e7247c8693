package com.amazon.mShop.rendering;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.BarExtension;

/**
 * An implementation of a bar controller that handles bar extensions for the top fixed bar, such
 * as the top nav.
 */
@Keep
public class TopFixedBarController extends BaseBarController<BarExtension.TopFixed> {

    @Override
    public int getRootViewId() {
        return R.id.top_fixed_bar_container;
    }

    @Override
    protected Class<BarExtension.TopFixed> getBarExtensionClass() {
        return BarExtension.TopFixed.class;
    }
}
