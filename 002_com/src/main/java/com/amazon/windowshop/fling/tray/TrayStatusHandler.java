/*
 * Drives the tray's three status views: the zero-item view, the transition view and the
 * single-item tutorial view. Show and hide calls go straight to each view. The single-item view
 * also logs tutorial metrics through a shared tooltip-logged flag in TutorialManager and tells
 * registered TrayStatusListeners when it is hidden. destroy() clears the zero-item and transition
 * views, so their show and hide methods must not be called after it.
 */
package com.amazon.windowshop.fling.tray;

import android.view.View;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.fling.metrics.FlingMetricsLogger;
import com.amazon.windowshop.fling.tutorial.popup.TutorialManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the tray status views:
 *   - TraySingleItemView
 *   - TrayTransitionView
 *   - TrayZeroItemView
 */

public class TrayStatusHandler implements TrayStatusListener {
    private TrayZeroItemView mTrayZeroItemView;
    private TrayTransitionView mTrayTransitionView;
    private TraySingleItemView mTraySingleItemView;
    /**
     * Receivers of onSingleItemViewHidden; duplicates are skipped when a listener is added.
     */
    private List<TrayStatusListener> mTrayStatusListeners;


    public TrayStatusHandler(TrayZeroItemView trayZeroItemView, TraySingleItemView traySingleItemView,
                             TrayTransitionView trayTransitionView) {
        mTrayZeroItemView = trayZeroItemView;
        mTraySingleItemView = traySingleItemView;
        mTrayTransitionView = trayTransitionView;
        mTrayStatusListeners = new ArrayList<TrayStatusListener>();
    }

    /**
     * Only the zero-item and transition views are cleared; the single-item view and the listener
     * list are kept.
     */
    public void destroy() {
        mTrayZeroItemView = null;
        mTrayTransitionView = null;
    }

    public void showTrayZeroItemView(ListList wishList) {
        mTrayZeroItemView.show(wishList);
    }

    public void hideTrayZeroItemView() {
        mTrayZeroItemView.hide();
    }

    public void showTrayTransitionView(String text) {
        mTrayTransitionView.show(text);
    }

    public void hideTrayTransitionView() {
        mTrayTransitionView.hide();
    }

    /**
     * Acts only on a change from hidden to visible. The first-fling metric is logged only while
     * the tooltip-logged flag is false, and the flag is then set so repeated shows do not log
     * again.
     */
    public void showTraySingleItemView() {
        if(mTraySingleItemView.getVisibility() != View.VISIBLE) {
            mTraySingleItemView.show();

            // Checking Tooltip logged flag before logging.
            if(!TutorialManager.getInstance().getTooltipLogged()) {
                FlingMetricsLogger.getInstance().logTutorialFirstFlingInovoked();
                TutorialManager.getInstance().setTooltipLogged(true);
            }
        }
    }

    /**
     * Acts only when the view is visible. It notifies listeners, logs the marked metric, and
     * resets the tooltip flag so the next show logs again.
     */
    public void hideTraySingleItemView() {
        if(mTraySingleItemView.getVisibility() == View.VISIBLE) {
            mTraySingleItemView.hide();

            onSingleItemViewHidden();

            // log tutorial marked
            FlingMetricsLogger.getInstance().logTutorialFirstFlingMarked();
            TutorialManager.getInstance().setTooltipLogged(false);
        }
    }

    public void addTrayStatusListener(TrayStatusListener listener) {
        if(!mTrayStatusListeners.contains(listener)) {
            mTrayStatusListeners.add(listener);
        }
    }

    // Implements TrayStatusListener interface
    @Override
    public void onSingleItemViewHidden() {
        for (TrayStatusListener listener : mTrayStatusListeners) {
            listener.onSingleItemViewHidden();
        }
    }
}
