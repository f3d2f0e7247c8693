package com.amazon.testsupport.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amazon.testsupport.core.TestSupportCore;

/**
 * Sets the test support core up in debuggable builds of the app, where tests reach its state.
 */
public final class MShopTestSupportCoreAndroid {

    private MShopTestSupportCoreAndroid() {
    }

    /**
     * @return True if the test support core was set up, that is the app is debuggable.
     */
    public static boolean init(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return false;
        }
        TestSupportCore.getInstance();
        return true;
    }
}
