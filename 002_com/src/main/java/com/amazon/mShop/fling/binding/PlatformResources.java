/*
 * Points Fling's shared intercept layout lookups at the fling_intercept_layout view ID.
 */
package com.amazon.mShop.fling.binding;

import com.amazon.mShop.fling.R;
import com.amazon.windowshop.fling.binding.BindingResources;

public class PlatformResources implements BindingResources {

    @Override
    public int getResourceIdSharedInterceptLayout() {
        return R.id.fling_intercept_layout;
    }

}
