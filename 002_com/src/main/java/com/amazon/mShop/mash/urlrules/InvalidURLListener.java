package com.amazon.mShop.mash.urlrules;

import com.amazon.mShop.error.LoadingWebResourceError;

/**
 * A screen that shows the error of a URL that cannot be loaded.
 */
public interface InvalidURLListener {
    void onInvalidURLError(LoadingWebResourceError error);

    /**
     * Shows the error that no retry can mend, by its code.
     */
    void onUnrecoverableError(int errorCode);
}
