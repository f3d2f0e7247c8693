package com.amazon.mShop.location;

import com.amazon.mShop.speedex.SpeedInteractionsInterface;

import javax.annotation.Nonnull;

public class SpeedUxHelper {

    private PackardView packardView;
    /**
     * Stays null until the Packard view first returns a speed view, then is kept for all later
     * calls.
     */
    private SpeedInteractionsInterface speedUxView;

    public SpeedUxHelper(@Nonnull PackardView packardView) {
        this.packardView = packardView;
    }

    /**
     * Query {@link PackardView#getSpeedView()} to get the speedex view if it
     * has not been found yet. This method should be called every time before
     * accessing a speed API.
     *
     * @return true if valid speed view is discovered.
     */
    private boolean IsSpeedUxViewPresent() {
        if (speedUxView != null) {
            return true;
        }
        if (packardView != null) {
            // A null result is not cached, so the lookup repeats on each call until a view
            // appears.
            speedUxView = packardView.getSpeedView();
            return speedUxView != null;
        }
        return false;
    }

    /**
     * Hide the speedex mini view.
     */
    void hideSpeedUXView() {
        // Each action silently does nothing while no speed view exists.
        if (IsSpeedUxViewPresent()) {
            speedUxView.hideSpeedView();
        }
    }

    /**
     * Show the minispeedex view
     */
    void showSpeedUXView() {
        if (IsSpeedUxViewPresent()) {
            speedUxView.unhideSpeedView();
        }
    }

    /**
     * Refresh the speed options of the speedex mini view.
     */
    void refreshSpeedUXView() {
        if (IsSpeedUxViewPresent()) {
            speedUxView.refreshSpeedOptions();
        }
    }
}
