package com.amazon.mShop.chrome.extensions.rules;

import com.amazon.mShop.menu.rdc.model.VersionNumber;

/**
 * A condition on the page being navigated to. Evaluating a rule that is not valid throws, so
 * callers count such a rule as not matching.
 */
public interface BooleanExpression {
    /**
     * @param url the URL, or the content type, of the page
     * @param appVersion the version of the app
     */
    boolean evaluate(String url, VersionNumber appVersion);
}
