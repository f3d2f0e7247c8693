/*
 * Controller that only starts the manager's animations; in max it yields to any non-null
 * controller.
 */
package com.amazon.mobile.mash.transition;

public class SimpleTransitionController extends TransitionController {

    SimpleTransitionController() {}

    @Override
    public TransitionController max(TransitionController other) {
        if (other == null) {
            return this;
        }
        return other;
    }

    @Override
    public void run(final TransitionManager transitionManager) {
        transitionManager.startAnimations();
    }

}
