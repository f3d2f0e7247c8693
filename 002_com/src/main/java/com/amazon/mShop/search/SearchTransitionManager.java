/*
 * Adapts the transition manager to the search page: it answers navigation with the detail page
 * intent stored by SearchTransitionHelper, turns fragment pushes into a fallback, and launches the
 * activity from the helper's context. The helper's clicked image is hidden when the transition
 * starts and shown again on reset, and the manager registers itself with the helper so a later
 * resume can reset it.
 */
package com.amazon.mShop.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.transition.ActivityTransitionEventListener;
import com.amazon.mobile.mash.transition.FloatingImageView;
import com.amazon.mobile.mash.transition.TransitionManager;
import com.amazon.mobile.mash.transition.ViewRegistry;

public class SearchTransitionManager extends TransitionManager {

    private static final String TAG = SearchTransitionManager.class.getSimpleName();

    private SearchTransitionHelper mSearchTransitionHelper;

    public SearchTransitionManager(ViewRegistry registry, SearchTransitionHelper transitionHelper) {
        super(registry);
        mSearchTransitionHelper = transitionHelper;
    }

    @Override
    public Intent resolveNavigationRequest(final NavigationParameters parameters) {
        // Clears the inherited flag so this navigation is handled as a move to another screen,
        // then returns the intent that startTransition kept.
        mSameViewTransition = false;
        return mSearchTransitionHelper.getIntent();
    }

    @Override
    public void pushFragment(final NavigationParameters parameters) {
        mSearchTransitionHelper
                .fallback("Instant Experience: Search page should not be navigated to a new fragment");
    }

    @Override
    public void startActivity(Intent intent) {
        // The inherited saveTo is applied to the intent before it is launched, so whatever it
        // writes goes with the intent.
        saveTo(intent);
        mSearchTransitionHelper.getConext().startActivity(intent);
    }

    @Override
    protected void onTransitionStart() {
        super.onTransitionStart();
        // Hides the clicked image.
        mSearchTransitionHelper.getClickedImage().setVisibility(View.INVISIBLE);
    }

    @Override
    protected FloatingImageView getAnimationView() {
        return mSearchTransitionHelper.getAnimationView();
    }

    @Override
    public void startActivityTransaction() {
        // The helper keeps this manager so its onActivityResume can call reset when the user comes
        // back to search.
        mSearchTransitionHelper.setTransitionManager(this);
        Context context = mSearchTransitionHelper.getConext();
        if (context instanceof ActivityTransitionEventListener) {
            ((ActivityTransitionEventListener) context).onTransitionStart(this);
        }
    }

    @Override
    public void reset() {
        // Runs the inherited reset first and then makes the clicked image visible again, undoing
        // onTransitionStart.
        super.reset();

        // Shows the clicked image again.
        mSearchTransitionHelper.getClickedImage().setVisibility(View.VISIBLE);
    }
}
