package com.amazon.mShop.chrome.extensions.rules;

/**
 * The rules under which the chrome item with the given id applies to a page.
 */
public class ChromeContextRules {
    private final String mItemId;
    private final BooleanExpression mRules;

    public ChromeContextRules(final String itemId, final BooleanExpression rules) {
        mItemId = itemId;
        mRules = rules;
    }

    public String getItemId() {
        return mItemId;
    }

    public BooleanExpression getRules() {
        return mRules;
    }
}
