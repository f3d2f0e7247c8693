/*
 * Wraps a content view in an intercept layout together with an inflated Fling layout, then wires a
 * ContentViewHandler to the FlingFragment, the GNO drawer and, for web activities, the web
 * fragment stack. Inflation can be deferred: before app start, when the context implements
 * FlingDelayedInflation and the weblab treatment is "T2", a delayed-inflation layout is used and
 * only a weak reference to the content view is kept. AppStartupHandler later marks the app as
 * started and finishes that work by adding a FlingFragment and wiring the handler. Availability
 * checks are posted to the main looper and either run at once or wait until the deferred step
 * completes.
 */
package com.amazon.mShop.fling.decorator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.R;
import com.amazon.mShop.details.web.WebProductDetailsActivity;
import com.amazon.mShop.fling.ContentViewHandler;
import com.amazon.mShop.fling.FlingDelayedInflation;
import com.amazon.mShop.fling.FlingFragment;
import com.amazon.windowshop.fling.fling.FlingManager;
import com.amazon.windowshop.fling.widget.SharedInterceptRelativeLayout;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.platform.extension.weblab.Weblabs;

import java.lang.ref.WeakReference;

/**
 * {@link FlingViewInflater} is used to inflate all fling views including fling layout and fling
 * fragment with delaying according to weblab treatment.
 */
public class FlingViewInflater {
    private static final String TAG = FlingViewInflater.class.getSimpleName();
    /**
     * Non-null only while inflation is pending; the reference is weak, so if the view has been
     * collected, finishing just clears the field.
     */
    private WeakReference<View> mContentViewRef;
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Once set to true it is never reset, so every inflation after app start takes the immediate
     * path.
     */
    private boolean mHasAppStart = false;
    /**
     * Holds at most one waiting checker; a second check made while inflation is pending replaces
     * the first.
     */
    private Runnable mAvailabilityChecker;

    /**
     * Holder-class idiom: the instance is created when getInstance first touches LazyHolder, and
     * class initialization makes that creation happen once.
     */
    private static class LazyHolder {
        private static final FlingViewInflater INSTANCE = new FlingViewInflater();
    }

    private FlingViewInflater() {
    }

    /**
     * @return {@link FlingViewInflater} instance
     */
    public static FlingViewInflater getInstance() {
        return LazyHolder.INSTANCE;
    }

    View inflate(Context context, View contentView) {
        SharedInterceptRelativeLayout intercept = new SharedInterceptRelativeLayout(context);
        intercept.setId(R.id.fling_intercept_layout);
        intercept.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Short-circuit evaluation means the weblab treatment is only fetched, and the experiment
        // triggered, before app start and for FlingDelayedInflation contexts.
        boolean pendingInflation = !mHasAppStart &&
                context instanceof FlingDelayedInflation &&
                "T2".equals(Weblabs.getWeblab(R.id.FLING_VIEW_INFLATION_TIMING)
                                   .triggerAndGetTreatment());

        int flingLayoutId = !pendingInflation ?
                R.layout.fling_layout :
                R.layout.fling_layout_delayed_inflation;

        // Inflated without a parent and added after contentView, so it is drawn on top of the
        // content.
        RelativeLayout flingLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(flingLayoutId, null, false);
        intercept.addView(contentView);
        intercept.addView(flingLayout);

        // Contexts that are not an AmazonActivity get both layouts but no handler wiring and no
        // pending state.
        if (context instanceof AmazonActivity) {
            if (pendingInflation) {
                pendingInflation(contentView);
            } else {
                setupContentViewHandler((AmazonActivity) context, contentView);
            }
        }
        return intercept;
    }

    /**
     * Expects a FlingFragment to be attached under R.id.fling_fragment by this point; on the
     * deferred path, finishPendingInflation adds and executes it just before calling here.
     */
    private void setupContentViewHandler(AmazonActivity amazonActivity, View contentView) {
        FlingFragment flingFragment = (FlingFragment) amazonActivity.getSupportFragmentManager()
                .findFragmentById(R.id.fling_fragment);
        FlingManager flingManager = flingFragment.getFlingManager();
        ContentViewHandler contentViewHandler = new ContentViewHandler(contentView,
                flingManager,
                amazonActivity.getResources());
        flingManager.addFlingViewStatusListener(contentViewHandler);
        amazonActivity.getGNODrawer().addListener(contentViewHandler);
        // Only product-detail web pages register the handler as an activity view observer.
        if (amazonActivity instanceof WebProductDetailsActivity) {
            amazonActivity.registerAmazonActivityViewObsever(contentViewHandler);
        }

        // The web fragment stack's manager is replaced by a wrapper, so its transactions also
        // adjust the tray and the bottom margin.
        if (amazonActivity instanceof MShopWebActivity) {
            MShopWebActivity mShopWebActivity = (MShopWebActivity) amazonActivity;
            FragmentManager fragmentWrapper = new FlingWebFragmentManager(mShopWebActivity,
                    flingManager.getTrayManager(), contentViewHandler);
            mShopWebActivity.getFragmentStack().setFragmentManager(fragmentWrapper);
        }
    }

    private void pendingInflation(View contentView) {
        DebugUtil.Log.v(TAG, "Fling view inflation is pending");
        // Overwrites any earlier pending view, so only the most recent view is finished at app
        // start.
        mContentViewRef = new WeakReference<View>(contentView);
    }

    /**
     * Called by AppStartupHandler; setting the flag first means inflations after this point are
     * never deferred.
     */
    private void notifyAppStarted() {
        mHasAppStart = true;
        finishPendingInflation();
    }

    /**
     * Does nothing when no inflation is pending.
     */
    private void finishPendingInflation() {
        if (mContentViewRef != null) {
            View contentView = mContentViewRef.get();
            if (contentView != null) {
                Context context = contentView.getContext();
                if (context instanceof AmazonActivity) {
                    DebugUtil.Log.v(TAG, "Finish pending Fling view inflation");
                    FlingFragment flingFragment = new FlingFragment();
                    AmazonActivity amazonActivity = (AmazonActivity) context;
                    FragmentManager fragmentManager = amazonActivity.getSupportFragmentManager();
                    // commitAllowingStateLoss lets the add go through even after the activity has
                    // saved its state, and executePendingTransactions attaches the fragment
                    // synchronously, so the findFragmentById lookup in setupContentViewHandler can
                    // find it.
                    fragmentManager.beginTransaction().add(R.id.fling_fragment, flingFragment)
                            .commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                    setupContentViewHandler(amazonActivity, contentView);

                    // A checker saved while inflation was pending runs once, after wiring, and is
                    // then dropped.
                    if (mAvailabilityChecker != null) {
                        mAvailabilityChecker.run();
                        mAvailabilityChecker = null;
                    }
                }
            }
            // Cleared even when the view was collected or its context is not an AmazonActivity, so
            // isPendingInflation becomes false and later checks run right away.
            mContentViewRef = null;
        }
    }

    private boolean isPendingInflation() {
        return mContentViewRef != null;
    }

    /**
     * Check if current Fling feature is available. If the Fling view wasn't inflated, save the
     * checker until {@link #finishPendingInflation()} is done
     *
     * @param checker check runnable for availability
     */
    public void checkAvailabilityAfterViewInflated(final Runnable checker) {
        // Posting defers the pending test to a later main-looper message rather than running it
        // inside the caller's stack.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPendingInflation()) {
                    checker.run();
                } else {
                    mAvailabilityChecker = checker;
                }
            }
        });
    }

    /**
     * {@link AppStartupHandler} is used to be notified of APP start event.
     */
    @Keep
    public static class AppStartupHandler extends AppStartupListener {

        /**
         * Starting point of the deferred path, invoked once the app is ready for user interaction.
         */
        @Override
        public void onReadyForUserInteraction() {
            FlingViewInflater.getInstance().notifyAppStarted();
        }
    }
}
