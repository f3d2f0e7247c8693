/*
 * A singleton that moves a tutorial tool tip through the TutorialState stages. init must run
 * first: it builds the ToolTipManager, registers for tray updates and stores the two detectors
 * that most methods rely on. Detectors call triggerTutorial, tray and fling callbacks advance or
 * dismiss the tip, and refreshState restores stored values. All state changes pass through
 * updateTutorialState, which clears the dismissed flag on a real change, forwards events to weakly
 * held listeners and logs metrics for the state being left.
 */
package com.amazon.windowshop.fling.tutorial.popup;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.R;
import com.amazon.mShop.fling.FlingBindingManager;
import com.amazon.mShop.fling.FlingData;
import com.amazon.windowshop.fling.FlingListenerAdapter;
import com.amazon.windowshop.fling.animators.ResetAnimatorSetBuilder;
import com.amazon.windowshop.fling.datasource.DataSourceWrapper;
import com.amazon.windowshop.fling.fling.FlingManager;
import com.amazon.windowshop.fling.metrics.FlingMetricsLogger;
import com.amazon.windowshop.fling.tray.TrayListViewUpdateListener;
import com.amazon.windowshop.fling.tray.TrayStatusListener;
import com.amazon.windowshop.fling.tray.item.TrayItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class TutorialManager extends FlingListenerAdapter implements TrayListViewUpdateListener, TrayStatusListener,
        TutorialEventListener {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance;
     * the lock is taken only while the field is still null.
     */
    private static volatile TutorialManager mInstance = null;
    private ToolTipManager mToolTipManager;
    private TutorialState mTutorialState;
    /**
     * Starts true, so nothing is shown until a state change or refreshState clears it.
     */
    private boolean mTutorialDismissed = true;
    /**
     * Makes each "invoked" metric fire once per showing; it is reset only when INTRODUCE_FLING is
     * left.
     */
    private boolean mTooltipLogged = false;
    private ArrayList < BaseDetector > mTutorialDetectors;
    private Set < TutorialEventListener > mTutorialEventListeners;

    private FlingManager mFlingManager;
    private Activity mActivity;

    private TutorialManager() { }

    public static TutorialManager getInstance() {
        if (mInstance == null) {
            synchronized (TutorialManager.class) {
                if (mInstance == null) {
                    mInstance = new TutorialManager();
                }
            }
        }
        return mInstance;
    }

    public void init(final FragmentActivity activity, final FlingManager flingManager, final BaseDetector searchDetector,
            final BaseDetector flingGestureDetector) {
        // A second init builds a fresh listener set and tool tip manager, so listeners registered
        // before it are dropped.
        mTutorialEventListeners = Collections.newSetFromMap(new WeakHashMap< TutorialEventListener, Boolean>());
        mToolTipManager = new ToolTipManager(activity);
        mToolTipManager.addTutorialEventListener(this);
        mActivity = activity;
        mFlingManager = flingManager;
        mFlingManager.getTrayManager().addTrayUpdateListener(this);
        mTutorialDetectors = new ArrayList< BaseDetector>();
        mTutorialDetectors.add(searchDetector);
        mTutorialDetectors.add(flingGestureDetector);
    }

    /**
     * Reset all the detectors and re-start tutorial detection.
     */
    public void startTutorialDetectors() {
        // Stopping first means an already running detector is unregistered and re-registered
        // rather than started on top of itself.
        stopDetectors();
        startDetectors();
        for (final BaseDetector detector : mTutorialDetectors) {
            detector.onUpdateDetection(mActivity);
        }
    }

    /**
     * Initiate the tutorial if in the beginning state.
     */
    public void triggerTutorial() {
        // From TUTORIAL_NOT_STARTED the state moves to INTRODUCE_FLING with an animated tip. In
        // any other state nothing is shown, but the detectors are still stopped.
        if (mTutorialState == TutorialState.TUTORIAL_NOT_STARTED) {
            updateTutorialState(TutorialState.INTRODUCE_FLING);
            showTutorial(true);
        }
        stopDetectors();
    }

    /**
     * Sets the tutorial state from previously stored values.
     *
     * @param tutorialToolTipDismissed Whether or not the tutorial tool tip
     * has been dismissed.
     * @param tutorialState Current state of Tutorial.
     * @param tooltipLogged Whether or not the tooltip was logged to metrics
     */
    public void refreshState(final boolean tutorialToolTipDismissed, final TutorialState tutorialState,
            final boolean tooltipLogged) {
        mTutorialState = tutorialState;
        mTutorialDismissed = tutorialToolTipDismissed;
        mTooltipLogged = tooltipLogged;
        // If the tooltip is hidden, there's no need to animate a hide/show event.
        if (mTutorialDismissed) {
            mToolTipManager.dismissToolTip(false);
        }
        // Example: stored INTRODUCE_FLING, fling visible, a current ASIN and one item give
        // LONG_PRESS_AN_ITEM. Because that differs, the tip animates in; an unchanged state is
        // shown without animation.
        final TutorialState updatedState = getUpdatedTutorialState(mFlingManager.isVisible());
        final boolean shouldAnimate = (mTutorialState != updatedState);
        updateTutorialState(updatedState);
        showTutorial(shouldAnimate);
    }

    public void showTutorial(final boolean shouldAnimate) {
        if (shouldShowTutorial()) {
            mToolTipManager.showToolTip(getTutorialText(mTutorialState), shouldAnimate);
            onTutorialShown(mTutorialState);

            // Only the two displayable states log. A single shared flag means the
            // LONG_PRESS_AN_ITEM log is held back until leaving INTRODUCE_FLING clears it.
            if (mTutorialState == TutorialState.INTRODUCE_FLING && !mTooltipLogged) {
                FlingMetricsLogger.getInstance().logTutorialIntroduceFlingInvoked();
                mTooltipLogged = true;
            } else if (mTutorialState == TutorialState.LONG_PRESS_AN_ITEM && !mTooltipLogged) {
                FlingMetricsLogger.getInstance().logTutorialRemoveItemInvoked();
                mTooltipLogged = true;
            }
        }
    }

    public void setToolTipTranslation(final float translation) {
        // Only a visible tip follows the drag, so a hidden tip stays off screen.
        if (shouldShowTutorial()) {
            mToolTipManager.setToolTipTranslation(translation);
        }
    }

    public void addTutorialEventListener(final TutorialEventListener listener) {
        if (mTutorialEventListeners != null) {
            mTutorialEventListeners.add(listener);
        }
    }

    public void removeTutorialEventListener(final TutorialEventListener listener) {
        if (mTutorialEventListeners != null) {
            mTutorialEventListeners.remove(listener);
        }
    }

    public TutorialState getTutorialState() {
        return mTutorialState;
    }

    public boolean getTooltipLogged() {
        return mTooltipLogged;
    }

    public boolean isTutorialDismissed() {
        return mTutorialDismissed;
    }

    /*
     * TrayManager Callbacks
     */
    @Override
    public void onItemAdded(final TrayItem item, final int totalItemCount) {
        if (totalItemCount >= 1) {
            // Any reported item, including one added after an earlier fling, moves the first two
            // stages to FLING_AGAIN; later stages are left unchanged.
            if (mTutorialState == TutorialState.INTRODUCE_FLING
                    || mTutorialState == TutorialState.TUTORIAL_NOT_STARTED) {
                updateTutorialState(TutorialState.FLING_AGAIN);
            }
        }
    }

    @Override
    public void onItemRemoved(final TrayItem item) {
        // Removing an item ends the tutorial from any stage. Listeners first hear dismissed true,
        // then false if the state changed, then TUTORIAL_COMPLETE, after which the set is cleared.
        mToolTipManager.dismissToolTip(true);
        updateTutorialState(TutorialState.TUTORIAL_COMPLETE);
    }

    @Override
    public void onAllItemsRemoved() { }

    @Override
    public void onItemMoved(final TrayItem item, final String wishListTitle, final boolean isDuplicate) { }

    @Override
    public void onWishListChanged(final ListList wishList) {
        // Example: in FLING_AGAIN with two tray items a wish list change marks the tip dismissed,
        // but with one item nothing changes. Only the flag and listeners are affected here, not
        // the view.
        if (mTutorialState == TutorialState.FLING_AGAIN && mFlingManager.getTrayManager().getItemCount() > 1) {
            setTutorialDismissed(true);
        }
    }

    @Override
    public void onFlingGestureConfirmed(final FlingData data) {
        // Any confirmed fling slides the tip out and marks it dismissed without changing the
        // stage.
        mToolTipManager.dismissToolTip(true);
    }

    @Override
    public void onFlingCanceled(final FlingData data) { }

    @Override
    public void onFlingResetStarted(final FlingData data, final long resetDuration, final ResetAnimatorSetBuilder
            builder) { }

    /**
     * Handle the event where we have a single-item view that has been dismissed.
     */
    @Override
    public void onSingleItemViewHidden() {
        if (mTutorialState == TutorialState.FLING_AGAIN) {
            // User has dismissed the single-item view.
            // Dismiss the tutorial tool tip.
            setTutorialDismissed(true);
        }
    }

    @Override
    public void onTrayRefresh() { }

    @Override
    public void onNewWishListPageLoaded() { }

    /*
     * TutorialEventListener Callbacks. Forward these to any listeners that may be interested.
     */
    @Override
    public void setTutorialDismissed(final boolean dismissed) {
        // The field is set before notifying, so listeners that call isTutorialDismissed see the
        // new value.
        mTutorialDismissed = dismissed;
        for (final TutorialEventListener listener : getTutorialEventListeners()) {
            listener.setTutorialDismissed(dismissed);
        }
    }

    @Override
    public void onTutorialShown(final TutorialState tutorialState) {
        for (final TutorialEventListener listener : getTutorialEventListeners()) {
            listener.onTutorialShown(tutorialState);
        }
    }

    /**
     * Update tutorial state with a new state.
     */
    @Override
    public void updateTutorialState(final TutorialState tutorialState) {
        // This compares against the old state before the assignment at the end. A real change
        // un-dismisses so the new stage can show, while repeating the current stage leaves the
        // flag alone.
        if (mTutorialState != tutorialState) {
            setTutorialDismissed(false);
        }
        // Listeners receive the new state while getTutorialState still returns the old one.
        for (final TutorialEventListener listener : getTutorialEventListeners()) {
            listener.updateTutorialState(tutorialState);
        }
        if (tutorialState == TutorialState.TUTORIAL_COMPLETE) {
            // After completion no listener gets further events until new ones are added.
            mTutorialEventListeners.clear();
        }
        if (mTutorialState != tutorialState) {
            // The switch is on the outgoing state. Leaving INTRODUCE_FLING logs it as marked and
            // resets mTooltipLogged so the next stage can log its own "invoked" event.
            switch (mTutorialState) {
                case INTRODUCE_FLING:
                    FlingMetricsLogger.getInstance().logTutorialIntroduceFlingMarked();
                    mTooltipLogged = false;
                    break;
                case LONG_PRESS_AN_ITEM:
                    FlingMetricsLogger.getInstance().logTutorialRemoveItemMarked();
                    break;
                default:
                    break;
            }
        }

        mTutorialState = tutorialState;
    }

    public void setTooltipLogged(final boolean logged) {
        mTooltipLogged = logged;
    }

    /**
     * Returns the tool tip message for a tutorial state.
     */
    private Spanned getTutorialText(final TutorialState tutorialState) {
        String tutorialText = "";
        final String tutorialTextPrefix = mActivity.getString(R.string.tutorial_tool_tip_prefix);
        switch (tutorialState) {
            case INTRODUCE_FLING:
                tutorialText = mActivity.getString(R.string.tutorial_tool_tip_introduce_fling_message);
                break;
            case LONG_PRESS_AN_ITEM:
                tutorialText = mActivity.getString(R.string.tutorial_tool_tip_remove_an_item_message);
                break;
            default:
                break;
        }
        // Stages without a message give empty text; for example, INTRODUCE_FLING gives the bold
        // prefix followed by its message.
        return tutorialText.isEmpty() ? new SpannedString("") : Html.fromHtml("<b>" + tutorialTextPrefix
                + "</b>" + tutorialText);
    }

    private TutorialState getUpdatedTutorialState(final boolean isFlingVisible) {
        TutorialState newTutorialState = mTutorialState;
        // Update and show "long press on a product" tip only if we have a current product
        final String currentAsin = FlingBindingManager.getInstance().binding().bActivityHelpers.getAsin();
        // All conditions must hold, and only the first three stages can advance, so
        // LONG_PRESS_AN_ITEM and TUTORIAL_COMPLETE stay as they are.
        if (currentAsin != null && isFlingVisible && DataSourceWrapper.getInstance().getTotalItemCount() >= 1
                && (mTutorialState == TutorialState.TUTORIAL_NOT_STARTED
                || mTutorialState == TutorialState.INTRODUCE_FLING
                || mTutorialState == TutorialState.FLING_AGAIN)) {
            newTutorialState = TutorialState.LONG_PRESS_AN_ITEM;
        }

        return newTutorialState;
    }

    private boolean shouldShowTutorial() {
        // FLING_AGAIN has no message and is never shown, even when not dismissed.
        return ((mTutorialState == TutorialState.INTRODUCE_FLING || mTutorialState == TutorialState.LONG_PRESS_AN_ITEM)
                && !mTutorialDismissed);
    }

    private Iterable< TutorialEventListener> getTutorialEventListeners() {
        // Copies to an array so callbacks can change the set, as updateTutorialState does by
        // clearing it, while the loop runs.
        return Arrays.asList(mTutorialEventListeners.toArray(new TutorialEventListener[0]));
    }

    private void startDetectors() {
        for (final BaseDetector detector : mTutorialDetectors) {
            detector.startDetection();
        }
    }

    private void stopDetectors() {
        for (final BaseDetector detector : mTutorialDetectors) {
            detector.stopDetection();
        }
    }
}
