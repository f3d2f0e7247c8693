package com.amazon.mShop.contextualActions.share;

/**
 * This class will be used to hold all the share fab config and display qualification
 * related parameters.
 */
public class ShareParameter {
    /**
     * Plain public fields with no checks; any of them may be null or unset.
     */
    public String placementId; // placement id
    public boolean isShareFabEnabled; // if the share fab is enabled
    public String asin; // current asin
}
