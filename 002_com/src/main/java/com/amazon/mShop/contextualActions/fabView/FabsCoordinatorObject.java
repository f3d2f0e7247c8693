/*
 * Pairs a FAB's readiness flag with the animator that will show it. reset clears both, so the FAB
 * counts as not ready and has nothing to play.
 */
package com.amazon.mShop.contextualActions.fabView;

import android.animation.ObjectAnimator;

class FabsCoordinatorObject {
    private boolean mIsReady;
    private ObjectAnimator mAnimator;

    public FabsCoordinatorObject(boolean isReady, ObjectAnimator animator) {
        mIsReady = isReady;
        mAnimator = animator;
    }

    public void reset() {
        mIsReady = false;
        mAnimator = null;
    }

    public ObjectAnimator getAnimator() {
        return mAnimator;
    }

    public boolean getIsReady() {
        return mIsReady;
    }
}
