package com.amazon.mobile.mash.util;

import android.content.Context;

import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.urlrules.NavigationDelegate;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;

/**
 * Offers a forward navigation to the app's navigation rules before the web framework opens it as a
 * web page.
 */
public final class OpHelper {
    private OpHelper() {
    }

    /**
     * True when a rule took the navigation over, so no page is to be opened for it.
     */
    public static boolean handleForwardOperation(Context context, NavigationDelegate navigationRuleDelegate,
            NavigationParameters parameters) {
        if (navigationRuleDelegate == null || parameters == null || parameters.getTargetUri() == null) {
            return false;
        }
        return navigationRuleDelegate.handle(new NavigationRequest(parameters.getTargetUri(), NavigationType.USER_NAV,
                System.currentTimeMillis(), context));
    }
}
