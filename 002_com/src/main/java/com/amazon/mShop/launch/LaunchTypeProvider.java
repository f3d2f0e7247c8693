/*
 * Declares one callback through which an implementer sets a launch type on an Intent.
 */
package com.amazon.mShop.launch;

import android.content.Intent;

public interface LaunchTypeProvider {
    void setLaunchType(Intent intent);
}
