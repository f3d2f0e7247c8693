/*
 * Shows the Amazon Pay mode's fragment through the listener when a requested fragment class name
 * matches it, and reports whether it did.
 */
package com.amazon.vsearch.deeplink;

import com.amazon.vsearch.modes.Mode;
import com.amazon.vsearch.modes.listeners.DeepLinkingListener;

public class DeepLinkAmazonPay {

    private DeepLinkingListener mActivity;

    public DeepLinkAmazonPay(final DeepLinkingListener activity) {
        mActivity = activity;
    }

    public boolean displayDeepLinkMode(
            final String modesFragmentClassName) {
        boolean fragmentChanged = false;

        Mode mode = mActivity.getModesManager().getAmazonPayMode();

        // With no Amazon Pay mode available, nothing is shown and false is returned.
        if (null != mode) {
            final String fragmentClassName = mode.getFragmentClassName();
            // Substring test: a requested "PayFragment" matches a mode fragment named
            // "a.b.PayFragment", but not the reverse.
            if (fragmentClassName.contains(modesFragmentClassName)) {
                mActivity.displayModeFragment(mode);
                fragmentChanged = true;
            }
        }
        return fragmentChanged;
    }
}
