package com.amazon.mShop.fling;

import com.amazon.windowshop.fling.binding.BindingActivityHelpers;
import com.amazon.windowshop.fling.binding.BindingDeviceType;
import com.amazon.windowshop.fling.binding.BindingMetrics;
import com.amazon.windowshop.fling.binding.BindingResources;
import com.amazon.windowshop.fling.binding.BindingSearch;
import com.amazon.windowshop.fling.binding.BindingStartup;
import com.amazon.windowshop.fling.binding.BindingTrayActions;
import com.amazon.windowshop.fling.binding.BindingUIViews;

/**
 * The binding interface from fling shared to Android fling implementation
 * or other platforms
 */
public abstract class FlingBinding {

    /**
     * These binding fields are public and never assigned by this class. A platform implementation
     * fills them in.
     */
    public BindingUIViews bUIViews;

    public BindingActivityHelpers bActivityHelpers;

    public BindingTrayActions bTrayActions;

    public BindingStartup bStartup;

    public BindingSearch bSearch;

    public BindingDeviceType bDeviceType;

    public BindingMetrics bMetrics;

    public BindingResources bResources;


    /**
     * Utility function to determine if Fling feature is enabled
     */
    public abstract boolean isFeatureEnabled();
}
