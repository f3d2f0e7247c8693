/*
 * Runs animated page transitions for a FragmentStack of web fragments. resolveNavigationRequest
 * records the current top fragment as the exiting one, so it must run before pushFragment or
 * startActivityTransaction, which both use that field. pushFragment builds the new handler from
 * the exiting fragment, prepares an animator from the root transition, pushes the handler with the
 * animator and starts it. startActivity launches from the stack's context instead.
 */
package com.amazon.mobile.mash.navigate;

import android.content.Context;
import android.content.Intent;

import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.transition.ActivityTransitionEventListener;
import com.amazon.mobile.mash.transition.FloatingImageView;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.mobile.mash.transition.ViewRegistry;

public class FragmentStackTransitionManager extends TransitionManager {
    private MASHWebFragment mExitingMashWebFragment;
    private final FragmentStack mStack;

    public FragmentStackTransitionManager(ViewRegistry registry, FragmentStack stack) {
        super(registry);

        mStack = stack;
    }

    @Override
    public Intent resolveNavigationRequest(NavigationParameters parameters) {
        // The inherited same-view flag is cleared for each new request.
        mSameViewTransition = false;

        mExitingMashWebFragment = (MASHWebFragment) mStack.peekFragment();
        return mExitingMashWebFragment.resolveNavigationRequest(parameters);
    }

    @Override
    public void pushFragment(NavigationParameters parameters) {
        mExitingMashWebFragment.setExitingTransitionManager(this);
        mExitingMashWebFragment.getActivity().getIntent().removeExtra("transitionEffect");

        FragmentStateHandler newStateHandler =
                mExitingMashWebFragment.createFragmentStateHandler(parameters);

        // The incoming fragment is told to show its transparent view while the animation plays.
        newStateHandler.setNeedShowTransparentView(true);

        // Only one animator may run at a time, so a second push during an animation throws.
        if (mRunningAnimator != null) {
            throw new IllegalStateException("Animator already running");
        }
        mRunningAnimator = mRootTransition.prepare(this);
        attachAnimationListeners();
        // The stack receives the animator before it starts, so the push and the animation begin
        // together.
        mStack.pushFragment(newStateHandler, mRunningAnimator);
        mRunningAnimator.start();
    }

    @Override
    public void startActivity(Intent intent) {
        // The transition data is stored in the intent before launch.
        saveTo(intent);

        Context context = mStack.getContext();
        context.startActivity(intent);
    }

    @Override
    protected FloatingImageView getAnimationView() {
        return mStack.getAnimationView();
    }

    @Override
    public void startActivityTransaction() {
        mExitingMashWebFragment.setExitingTransitionManager(this);
    }

    @Override
    protected void onTransitionStart() {
        super.onTransitionStart();

        Context context = mStack.getContext();
        // The activity is notified only if it implements the listener.
        if (context instanceof ActivityTransitionEventListener) {
            ((ActivityTransitionEventListener)context).onTransitionStart(this);
        }
    }

    @Override
    public void run() {
        ((MASHWebFragment) mStack.peekFragment()).showWebViewContainer();
        // The top fragment's web view container is made visible before the superclass run
        // proceeds.
        super.run();
    }
}
