package com.amazon.mShop.rendering;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * BackgroundTransaction is a class that contains background transactions for fragments.
 */
public class BackgroundTransaction {

    private final FragmentManager mFragmentManager;

    private final FragmentTransaction mTransaction;

    /**
     * Constructor for BackgroundTransaction instance.
     *
     * @param fragmentManager The fragment manager that initiated this background transaction
     */
    BackgroundTransaction(@NonNull FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        // The transaction is begun once, here, and every call on this instance adds to it. A
        // FragmentTransaction may be committed only once, so only one commit method should be
        // called per instance.
        mTransaction = fragmentManager.beginTransaction();
    }

    /**
     * Gets the fragment with the tag provided.
     *
     * @param tag The tag that was associated to the fragment.
     */
    Fragment findFragmentByTag(String tag) {
        // The lookup goes through the manager, so removals still pending in this transaction are
        // not yet reflected.
        return mFragmentManager.findFragmentByTag(tag);
    }

    /**
     * Returns the saved state of a fragment without needing to add it in a fragment transaction.
     */
    Fragment.SavedState saveFragmentInstanceState(Fragment fragment) {
        return mFragmentManager.saveFragmentInstanceState(fragment);
    }

    /**
     * Remove a fragment.
     *
     * @param fragment Fragment to be removed.
     */
    public void remove(@NonNull Fragment fragment) {
        getTransaction().remove(fragment);
    }

    /**
     * Commits the current transaction without saving the state of the fragment.
     */
    public void commitAllowingStateLoss() {
        // Commits asynchronously, with no check against state loss.
        getTransaction().commitAllowingStateLoss();
    }

    /**
     * Commits the current transaction immediately without saving the state of the fragment.
     */
    public void commitNowAllowingStateLoss() {
        // Runs the pending operations synchronously, so their effects are visible as soon as this
        // returns.
        getTransaction().commitNowAllowingStateLoss();
    }

    protected FragmentTransaction getTransaction() {
        return mTransaction;
    }

    protected FragmentManager getFragmentManager() {
        return mFragmentManager;
    }
}
