/*
 * Contract for starting the most recently shown forced experience when it is required.
 */
package com.amazon.mShop.sunsetting.control.api;

import android.content.Context;

public interface Sunset {

    void startLastShownForcedExperienceIfNeeded(Context context);

}
