package com.amazon.mShop.modal.api;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * A controller that handles modal instance navigation events for multiple fragments.
 * These events are: presentation and dismissal.
 */
public abstract class ModalController {
    public abstract void initialize(ModalConfiguration modalConfiguration, String modalId);

    public abstract ModalConfiguration getModalConfiguration();

    public abstract FragmentGenerator getInitialContentGenerator();

    public abstract int getPresentEnterAnimation();

    public abstract int getPresentExitAnimation();

    public abstract int getDismissEnterAnimation();

    public abstract int getDismissExitAnimation();

    public abstract Fragment getContentFragment();

    public abstract ModalFragment getModalFragment();

    public abstract void handleNavigationEvent(NavigationLocationUpdateEvent currentLocation);

    public abstract void handleNavigationEvent(NavigationStateChangeEvent stateChange);

    /**
     * Performs an animated transition add to the modal presentation transaction according this modal controller's configuration.
     *
     * @param transaction Modal further presentation transaction.
     */
    public void animateModalPresentation(FragmentTransaction transaction) {
        // When animation is off, the transaction keeps its default transition.
        if (getModalConfiguration().isAnimated()) {
            transaction.setCustomAnimations(getPresentEnterAnimation(), getPresentExitAnimation());
        }
    }

    /**
     * Performs an animated transition according this modal controller's configuration and returns its status.
     *
     * @param activity Modal activity.
     * @return True if an animated transition has been led, and false otherwise.
     */
    public boolean animateModalDismissal(Activity activity) {
        // Stays false for an activity that is not a FragmentActivity, and in that case nothing is
        // hidden.
        boolean wasAnimated = false;

        if (activity instanceof FragmentActivity) {
            FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();

            if (getModalConfiguration().isAnimated()) {
                transaction.setCustomAnimations(getDismissEnterAnimation(), getDismissExitAnimation());
                wasAnimated = true;
            }

            // The modal fragment is hidden rather than removed, so it stays in the fragment
            // manager while the dismissal runs.
            transaction.hide(getModalFragment()).commit();
        }

        return wasAnimated;
    }
}
