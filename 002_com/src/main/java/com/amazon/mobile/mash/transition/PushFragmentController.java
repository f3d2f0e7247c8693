/*
 * Controller that runs a navigation by pushing a fragment built from the stored navigation
 * parameters.
 */
package com.amazon.mobile.mash.transition;

import com.amazon.mobile.mash.api.NavigationParameters;

public class PushFragmentController extends TransitionController {

    private NavigationParameters mTargetParameters;

    public PushFragmentController(final NavigationParameters targetParameters) {
        mTargetParameters = targetParameters;
    }

    @Override
    public TransitionController max(TransitionController other) {
        // Outranks only a null or SimpleTransitionController; any other controller, including
        // another PushFragmentController, is returned instead.
        if (other == null || other instanceof SimpleTransitionController) {
            return this;
        }
        return other;
    }

    @Override
    public void run(final TransitionManager transitionManager) {
        transitionManager.pushFragment(mTargetParameters);
    }

}
