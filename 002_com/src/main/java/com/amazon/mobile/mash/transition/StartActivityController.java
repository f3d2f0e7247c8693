/*
 * Controller that starts an activity from its stored Intent, plus helpers for an Intent extra that
 * asks the started activity to go on with the transition.
 */
package com.amazon.mobile.mash.transition;

import android.content.Intent;

public class StartActivityController extends TransitionController {

    /** Intent extra that asks the started activity to go on with the transition */
    private static final String EXTRA_CONTINUE_TRANSACTION = "continueActivityTransaction";

    private final Intent mIntent;

    /**
     * Returns false when the extra is absent.
     */
    public static boolean shouldContinueActivityTransaction(final Intent intent) {
        return intent.getBooleanExtra(EXTRA_CONTINUE_TRANSACTION, false);
    }

    /**
     * After removal, shouldContinueActivityTransaction returns false for this intent.
     */
    public static void clearContinueActivityTransaction(final Intent intent) {
        intent.removeExtra(EXTRA_CONTINUE_TRANSACTION);
    }

    public StartActivityController(final Intent intent) { mIntent = intent; }

    /**
     * Returns this whatever the other controller is, so it outranks every other controller.
     */
    @Override
    public TransitionController max(TransitionController other) {
        return this;
    }

    @Override
    public void run(final TransitionManager transitionManager) {
        // Starts the activity transaction and the animations before the activity itself.
        transitionManager.startActivityTransaction();
        transitionManager.startAnimations();
        transitionManager.startActivity(mIntent);
    }

}
