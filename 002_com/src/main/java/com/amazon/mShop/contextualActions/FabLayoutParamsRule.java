package com.amazon.mShop.contextualActions;

/**
 * One RelativeLayout rule of a FAB's layout params: the verb (such as RelativeLayout.ABOVE) and
 * the id of the view it refers to.
 */
public class FabLayoutParamsRule {
    private final int mVerb;
    private final int mSubject;

    public FabLayoutParamsRule(int verb, int subject) {
        mVerb = verb;
        mSubject = subject;
    }

    public int getVerb() {
        return mVerb;
    }

    public int getSubject() {
        return mSubject;
    }
}
