package com.amazon.mShop.contextualActions;

import android.view.View;

/**
 * Contract between a FabView and the presenter that drives it.
 */
public interface FABPresenterContract {

    /**
     * Receives the events of the FabView it presents.
     */
    interface FabPresenter {

        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onViewClicked();

        void onVisibilityChanged(View changedView, int visibility);
    }
}
