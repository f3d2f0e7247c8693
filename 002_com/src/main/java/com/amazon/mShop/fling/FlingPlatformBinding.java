/*
 * Fills the inherited binding slots with platform implementations and relays activity lifecycle
 * events to them. Create and resume attach one shared search listener to activities that raise
 * search events. Resume also starts auth on fragment activities, records the current activity for
 * the helpers and hooks up a recommendations listener. Pause clears the recorded activity, and
 * destroy detaches the search listener. setActive switches the feature flag and the search
 * listener together.
 */
package com.amazon.mShop.fling;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.mShop.fling.binding.PlatformActivityHelpers;
import com.amazon.mShop.fling.binding.PlatformDeviceType;
import com.amazon.mShop.fling.binding.PlatformMetrics;
import com.amazon.mShop.fling.binding.PlatformResources;
import com.amazon.mShop.fling.binding.PlatformSearchListener;
import com.amazon.mShop.fling.binding.PlatformStartup;
import com.amazon.mShop.fling.binding.PlatformTrayActions;
import com.amazon.mShop.fling.binding.PlatformUIViews;
import com.amazon.mShop.platform.AndroidDataStore;
import com.amazon.mShop.recommendations.OnProductItemBuiltObservable;
import com.amazon.mShop.search.SearchContext;
import com.amazon.windowshop.fling.FlingIntegration;

public class FlingPlatformBinding extends FlingBinding {

    /**
     * Held as its concrete type, and also placed in bSearch, so that attach, enable and disable
     * can call reset and setActive on it.
     */
    private PlatformSearchListener mPSearch;
    private boolean mActive;

    public FlingPlatformBinding(Context context) {
        mPSearch = new PlatformSearchListener(context);
        // The feature starts off, and only setActive(true) turns it on.
        mActive = false;
        bStartup = new PlatformStartup();
        bStartup.setDataStore(new AndroidDataStore(context));
        bMetrics = new PlatformMetrics();
        bResources = new PlatformResources();
        bTrayActions = new PlatformTrayActions();
        bSearch = mPSearch;
        bUIViews = new PlatformUIViews();
        bDeviceType = new PlatformDeviceType();
        bActivityHelpers = new PlatformActivityHelpers();
    }

    @Override
    public boolean isFeatureEnabled() {
        return mActive;
    }

    private void attachSearchListener(Activity activity) {
        if (activity instanceof SearchContext) {
            // The same listener object is reused for every activity, so it is reset before each
            // attach, on both create and resume.
            mPSearch.reset();
            SearchContext searchActivity = (SearchContext) activity;
            searchActivity.addSearchEventListener(mPSearch);
        }
    }

    public void onActivityCreated(Activity activity) {
        attachSearchListener(activity);
    }

    public void onActivityResumed(Activity activity) {
        if (activity instanceof FragmentActivity) {
            bStartup.initAuth((FragmentActivity)activity);
        }
        ((PlatformActivityHelpers) bActivityHelpers).setActivity(activity);
        attachSearchListener(activity);
        attachOnItemBuiltListener(activity);
    }

    public void onActivityPaused() {
        ((PlatformActivityHelpers) bActivityHelpers).setActivity(null);
    }

    /**
     * One listener object serves all activities. For each built item it passes the activity, image
     * view, item container and asin to the recommendations hook.
     */
    private OnProductItemBuiltObservable.OnItemBuiltListener itemBuiltListener = new OnProductItemBuiltObservable.OnItemBuiltListener() {

        @Override
        public void onResultItemBuilt(FragmentActivity activity, ViewGroup itemViewGroup, ImageView v, String asin) {
            FlingIntegration.hookUpRecommendationsProductView(activity, v, itemViewGroup, asin);
        }
    };

    private void attachOnItemBuiltListener(Activity activity) {
        if (activity instanceof OnProductItemBuiltObservable) {
            ((OnProductItemBuiltObservable) activity).addOnItemBuiltListener(itemBuiltListener);
        }
    }

    /**
     * Counterpart of the attach done on create and resume. It removes only the search listener.
     */
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof SearchContext) {
            SearchContext searchActivity = (SearchContext) activity;
            searchActivity.removeSearchEventListener(mPSearch);
        }
    }

    public void setActive(boolean active) {
        // A repeated value is ignored, so enable or disable runs only when the state really
        // changes. For example, calling setActive(true) twice runs enable once.
        if (mActive != active) {
            mActive = active;
            if (mActive) {
                enable();
            } else {
                disable();
            }
        }
    }

    private void enable() {
        mPSearch.setActive(true);
    }

    private void disable() {
        mPSearch.setActive(false);
    }
}
