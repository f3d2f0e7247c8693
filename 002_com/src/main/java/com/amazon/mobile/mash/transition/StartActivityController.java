package com.amazon.mobile.mash.transition;

import android.content.Intent;

public class StartActivityController extends TransitionController {

    private final Intent mIntent;

    public StartActivityController(final Intent intent) { mIntent = intent; }

    @Override
    public TransitionController max(TransitionController other) {
        return this;
    }

    @Override
    public void run(final TransitionManager transitionManager) {
        // The transaction is started before the animations and the activity launch.
        transitionManager.startActivityTransaction();
        transitionManager.startAnimations();
        transitionManager.startActivity(mIntent);
    }

}
