package com.amazon.qtips.mshop.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * The quick tips feature: tips shown over a screen. An optional feature, present when its client
 * is in the app.
 */
public interface QTipsMShopAndroidClient {

    boolean isEnabled();

    /**
     * Shows the tips that apply to the activity's screen.
     *
     * @param options the display options, or null for the defaults
     */
    void display(Activity activity, Bundle options);
}
