/*
 * Contract for inflating an app bar into a container and reporting whether one is shown.
 */
package com.amazon.mShop.chrome.appbar;

import android.app.Activity;

public interface AppBarService {
    void inflate(AppBarContainer appBarContainer, AppBarServiceContext appBarServiceContext);

    boolean isAppBarPresented(Activity activity, String str);
}
