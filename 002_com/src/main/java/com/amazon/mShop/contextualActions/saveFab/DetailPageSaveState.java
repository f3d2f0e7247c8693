package com.amazon.mShop.contextualActions.saveFab;

/**
 * Maintains a record of the PDP product and the save state.
 */
public class DetailPageSaveState {

    private String mAsin;
    private boolean mIsHearted;

    /**
     * Set only here and never changed afterwards; a new render stores a new instance under the
     * WebView.
     */
    public DetailPageSaveState(final String asin, final boolean isHearted) {
        mAsin = asin;
        mIsHearted = isHearted;
    }

    public String getAsin() {
        return mAsin;
    }

    public boolean isHearted() {
        return mIsHearted;
    }
}
