package com.amazon.mShop.appflow.transition.api;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Animates a fragment's entry when the transition framework is on.
 */
public interface Animator {

    /** Binds the animator to the fragment manager whose transactions it animates. */
    void setFragmentManager(FragmentManager fragmentManager);

    /**
     * Queues {@code fragment} into {@code transaction}, in the container {@code containerViewId}
     * under {@code tag}, with the animator's transition.
     */
    void include(FragmentTransaction transaction, int containerViewId, Fragment fragment, String tag);
}
