package com.amazon.mShop.canary.api;

import androidx.fragment.app.FragmentManager;

/**
 * A screen that can host the canary checks' hidden views.
 */
public interface CanaryPage {

    /**
     * @return the id of the view that holds the canary views, or a value of 0 or less when there is none yet
     */
    int getCanaryViewContainerId();

    FragmentManager getSupportFragmentManager();
}
