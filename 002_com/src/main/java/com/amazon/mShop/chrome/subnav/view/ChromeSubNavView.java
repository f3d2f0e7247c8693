/*
 * Keeps a single presenter and hands it the view's window attach and detach, each after the
 * LinearLayout has run its own handling, so the presenter reacts to a view already in or out of
 * its window.
 */
package com.amazon.mShop.chrome.subnav.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.amazon.mShop.chrome.actionbar.view.ChromeWidgetView;
import com.amazon.mShop.chrome.subnav.presenter.ChromeSubNavPresenter;

/**
 * The subnav bar of the configurable chrome. Forwards window attach and detach to the presenter;
 * events that arrive before setPresenter are not replayed.
 */
public class ChromeSubNavView extends LinearLayout implements ChromeWidgetView<ChromeSubNavPresenter> {
    private ChromeSubNavPresenter mPresenter;

    /**
     * Constructor for XML inflation; no presenter exists until setPresenter runs.
     */
    public ChromeSubNavView(final Context context, final AttributeSet attrs) {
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
    public void setPresenter(final ChromeSubNavPresenter presenter) {
        // Replacing the presenter gives neither the old one a detach nor the new one an attach,
        // even while the view is attached.
        mPresenter = presenter;
    }

    @Override
    public ChromeSubNavPresenter getPresenter() {
        return mPresenter;
    }
}
