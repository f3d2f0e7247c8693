package com.amazon.vsearch.deeplink;

import com.amazon.vsearch.ModesActivity;
import com.amazon.vsearch.modes.Mode;

public class DeepLinkAmazonPay {

    private ModesActivity mActivity;

    public DeepLinkAmazonPay(final ModesActivity activity) {
        mActivity = activity;
    }

    /**
     * Shows the Amazon Pay mode only if its fragment class name contains the given name. This is a
     * substring match, so an empty argument matches. Returns false when there is no such mode.
     */
    public boolean displayDeepLinkMode(
            final String modesFragmentClassName) {
        boolean fragmentChanged = false;

        Mode mode = mActivity.getModesManager().getAmazonPayMode();

        if (null != mode) {
            final String fragmentClassName = mode.getFragmentClassName();
            if (fragmentClassName.contains(modesFragmentClassName)) {
                mActivity.displayModeFragment(mode);
                fragmentChanged = true;
            }
        }
        return fragmentChanged;
    }
}
