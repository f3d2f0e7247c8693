package com.amazon.mShop.rendering;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.amazon.mShop.appflow.transition.api.Animator;
import com.amazon.mShop.appflow.transition.api.TransitionDelegate;
import com.amazon.mShop.rendering.api.NavigableUi;
import com.amazon.mShop.rendering.api.RequestHandler;
import com.amazon.mShop.rendering.api.UiGenerator;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.google.common.base.Preconditions;

import java.util.Locale;
import java.util.UUID;

/**
 * Creates, reattaches and recreates one fragment per generator. The class name, arguments and
 * saved state are kept so a removed fragment can be rebuilt.
 */
public abstract class FragmentGenerator implements UiGenerator, Navigable {

    static class FragmentInstantiator {
        Fragment instantiate(final Context context, final String fragmentClassName, Bundle args) {
            return Fragment.instantiate(context, fragmentClassName, args);
        }
    }

    private final String mDefaultFragmentTag;
    private final FragmentInstantiator mFragmentInstantiator;
    /**
     * Starts at 1 for the first user. incrementUsage adds each further user and remove subtracts
     * one.
     */
    private int mUsageCount = 1;
    private String mFragmentName;
    private Fragment.SavedState mSavedState;
    private Bundle mFragmentArguments;
    private String mPendingRequestId;
    private Fragment mFragment;
    private Animator mTransitionAnimator;

    // initializes the default fragment tag with a randomly generated one
    FragmentGenerator(final FragmentInstantiator fragmentInstantiator) {
        mFragmentInstantiator = fragmentInstantiator;
        // A random tag per generator keeps two generators of the same fragment class from sharing
        // a fragment.
        mDefaultFragmentTag = UUID.randomUUID().toString();
    }

    public FragmentGenerator() {
        this(new FragmentInstantiator());
    }

    /**
     * @param transitionAnimator handed to each fragment that is a {@link TransitionDelegate}; may be null
     */
    public FragmentGenerator(final Animator transitionAnimator) {
        this(new FragmentInstantiator());
        mTransitionAnimator = transitionAnimator;
    }

    /**
     * Sub-classes implement this method to return a new fragment; it is used
     * when no fragment class name has been stored yet.
     * @return a new {@link Fragment} instance
     */
    public abstract Fragment newInstance();

    /**
     * Generate a request ID that can be used to send requests instead of setting one directly.
     *
     * The request ID is a string randomly generated.
     * @return 36-character String (Random UUID)
     */
    public String generateRequestId() {
        // Replaces any earlier pending ID. It is never cleared, so every later activation receives
        // it.
        mPendingRequestId = UUID.randomUUID().toString();
        return mPendingRequestId;
    }

    /**
     * Sets the request ID directly; {@link #generateRequestId()} creates one instead.
     * @param requestId set the request ID to assign to the fragment
     */
    public void setRequestId(final String requestId) {
        // Guava throws IllegalArgumentException for null or empty.
        Preconditions.checkArgument(!TextUtils.isEmpty(requestId), "requestId cannot be null or empty.");
        mPendingRequestId = requestId;
    }

    public Fragment activate(final Context context, final SwitchTransaction fragmentTransaction,
                             final NavigationLocation navigationLocation) {
        Fragment fragment = fragmentTransaction.findFragmentByTag(getFragmentTag());
        // A fragment still in the manager under this tag is reattached with its state intact.
        if (fragment != null) {
            fragmentTransaction.attach(fragment);
            setFragmentDependency(fragment);
        } else {
            // Recreates the fragment from the stored name. Saved state and arguments are consumed,
            // so a later rebuild starts fresh unless remove saves them again.
            if (mFragmentName != null) {
                fragment = mFragmentInstantiator.instantiate(context, mFragmentName, mFragmentArguments);
                if (mSavedState != null) {
                    fragment.setInitialSavedState(mSavedState);
                    mSavedState = null;
                }
                mFragmentArguments = null;
                // A rebuilt fragment has none of the objects the generator handed the first one.
                setFragmentDependency(fragment);
                fragmentTransaction.add(fragment, getFragmentTag());
            } else {
                // First activation: the stored class name makes later rebuilds go through
                // Fragment.instantiate, which needs a public no-argument constructor.
                fragment = newInstance();
                mFragmentName = fragment.getClass().getName();
                fragmentTransaction.add(fragment, getFragmentTag());
            }
        }
        mFragment = fragment;
        if (mTransitionAnimator != null && fragment instanceof TransitionDelegate) {
            ((TransitionDelegate) fragment).setTransitionAnimator(mTransitionAnimator);
        }
        // pass the NavigationLocation to fragments that are NavigableUi
        if (fragment instanceof NavigableUi) {
            ((NavigableUi) fragment).onNavigationLocation(navigationLocation);
        }
        if (mPendingRequestId != null) {
            if (fragment instanceof RequestHandler) {
                ((RequestHandler) fragment).setPendingRequestId(mPendingRequestId);
            }
        }
        return fragment;
    }

    protected boolean isHighMemoryUsage() {
        return false;
    }

    /**
     * Detaching keeps the fragment in the manager so activate can reattach it.
     */
    public void detach(final SwitchTransaction fragmentTransaction) {
        Fragment fragment = fragmentTransaction.findFragmentByTag(getFragmentTag());
        if (fragment != null) {
            fragmentTransaction.detach(fragment);
        }
    }

    /**
     * Hides the fragment while keeping it attached, unlike {@link #detach}.
     */
    public void hide(final SwitchTransaction fragmentTransaction) {
        Fragment fragment = fragmentTransaction.findFragmentByTag(getFragmentTag());
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }
    }

    /**
     * Hands a reattached or rebuilt fragment the dependencies that {@link #newInstance()} gave the
     * first one; none by default.
     */
    public void setFragmentDependency(final Fragment fragment) {
    }

    /**
     * @return the fragment of the last activation, or null when it has been removed or none was made
     */
    public Fragment getFragment() {
        return mFragment;
    }

    public final void remove(final BackgroundTransaction fragmentTransaction, final boolean isScreenRotating) {
        final Fragment fragment = fragmentTransaction.findFragmentByTag(getFragmentTag());
        if (fragment != null) {
            // Pre-decrement: from 2 the count falls to 1 and state is saved; from 1 it falls to 0
            // and state is saved only while rotating.
            if (--mUsageCount > 0 || isScreenRotating) {
                mSavedState = fragmentTransaction.saveFragmentInstanceState(fragment);
                mFragmentArguments = fragment.getArguments();
            }
            fragmentTransaction.remove(fragment);
        }
        mFragment = null;
    }

    @Override
    public String toString() {
        // Locale.US keeps the format independent of the device locale.
        return String.format(Locale.US, "%s(fragment=%s)", getClass().getSimpleName(), mFragmentName);
    }

    public final void incrementUsage() { mUsageCount += 1; }

    protected String getFragmentName() { return mFragmentName; }

    // The fragment tag is unique per generator, unlike the fragment class name
    public String getFragmentTag() { return mDefaultFragmentTag; }


    int getUsageCount() { return mUsageCount; }

    Bundle getFragmentArguments() { return mFragmentArguments; }

    Fragment.SavedState getSavedState() { return mSavedState; }

    void setFragmentArguments(final Bundle fragmentArguments) {
        mFragmentArguments = fragmentArguments;
    }

    void setSavedState(final Fragment.SavedState savedState) {
        mSavedState = savedState;
    }

    void setFragmentName(final String fragmentName) {
        mFragmentName = fragmentName;
    }

    /**
     * Extra parameters for the fragment; none by default.
     */
    @Override
    public Bundle getParameters() {
        // BottomTabsBar reads null here as no parameters.
        return null;
    }
}
