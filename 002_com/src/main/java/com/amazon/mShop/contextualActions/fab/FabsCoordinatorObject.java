package com.amazon.mShop.contextualActions.fab;

import android.animation.ObjectAnimator;

/**
 *  FabsCoordinatorObject stores the boolean that notifies
 *  if a FAB is ready to appear and its ObjectAnimator.
 */
class FabsCoordinatorObject {
    /**
     * A ready flag plus the animator to play; (false, null) is the state set both by addListener
     * and by reset.
     */
    private boolean mIsReady;
    private ObjectAnimator mAnimator;

    /**
     * Constructor for a FabCoordinatorObject.
     *
     * @param isReady If an individual FAB is ready to appear.
     * @param mAnimator ObjectAnimator corresponding to an individual FAB type.
     *
     **/

    public FabsCoordinatorObject(final boolean isReady, final ObjectAnimator mAnimator) {
        this.mIsReady = isReady;
        this.mAnimator = mAnimator;
    }

    /**
     * Reset Animator variables to its initial state.
     *
     **/
    public void reset() {
        mIsReady = false;
        // Clearing the animator keeps a stale one from being replayed by the next group animation.
        mAnimator = null;
    }

    /**
     * Return the ObjectAnimator associated with a type of FAB.
     *
     * */
    public ObjectAnimator getAnimator() {
        return mAnimator;
    }

    /**
     * Return if an individual FAB is ready to appear.
     *
     **/
    public boolean getIsReady() {
        return mIsReady;
    }
}
