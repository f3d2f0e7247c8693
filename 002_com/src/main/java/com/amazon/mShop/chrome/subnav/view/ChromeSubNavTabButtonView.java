/*
 * Holds one presenter and relays the view's window attach and detach to it, each after the
 * LinearLayout's own handling, so the presenter sees a view that is already attached or already
 * torn down.
 */
package com.amazon.mShop.chrome.subnav.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.amazon.mShop.chrome.actionbar.view.ChromeWidgetView;
import com.amazon.mShop.chrome.subnav.presenter.ChromeSubNavTabButtonPresenter;

/**
 * A button of the configurable chrome's subnav bar. Forwards window attach and detach to the presenter;
 * events that arrive before setPresenter are not replayed.
 */
public class ChromeSubNavTabButtonView extends LinearLayout implements ChromeWidgetView<ChromeSubNavTabButtonPresenter> {
    private ChromeSubNavTabButtonPresenter mPresenter;

    /**
     * The two-argument form used for inflation from XML; the presenter stays null until
     * setPresenter is called.
     */
    public ChromeSubNavTabButtonView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPresenter != null) {
            mPresenter.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPresenter != null) {
            mPresenter.onDetachedFromWindow();
        }
    }

    @Override
    public void setPresenter(final ChromeSubNavTabButtonPresenter presenter) {
        // Swapping presenters does not detach the old one or attach the new one, even while the
        // view sits in a window.
        mPresenter = presenter;
    }

    @Override
    public ChromeSubNavTabButtonPresenter getPresenter() {
        return mPresenter;
    }
}
