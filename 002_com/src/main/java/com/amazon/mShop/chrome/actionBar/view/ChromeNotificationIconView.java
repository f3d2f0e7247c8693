/*
 * A RelativeLayout for the action bar's notification button that holds its presenter and relays
 * the view's window attach and detach to it, each after the framework's own handling, so the
 * presenter learns when the view enters and leaves a window.
 */
package com.amazon.mShop.chrome.actionbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.amazon.mShop.chrome.actionbar.presenter.ChromeNotificationIconPresenter;

/**
 * The notification button of the configurable action bar. Forwards window attach and detach to the presenter;
 * events that arrive before setPresenter are not replayed.
 */
public class ChromeNotificationIconView extends RelativeLayout implements ChromeWidgetView<ChromeNotificationIconPresenter> {
    /**
     * Null until setPresenter is called; while it is null, attach and detach reach only the
     * framework.
     */
    private ChromeNotificationIconPresenter mPresenter;

    public ChromeNotificationIconView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check lets the view inflate and attach before any presenter is bound.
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
    public void setPresenter(final ChromeNotificationIconPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public ChromeNotificationIconPresenter getPresenter() {
        return mPresenter;
    }
}
