package com.amazon.mShop.chrome.actionbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.amazon.mShop.chrome.actionbar.presenter.ChromeLogoPresenter;

/**
 * The logo of the configurable action bar. Forwards window attach and detach to the presenter;
 * events that arrive before setPresenter are not replayed.
 */
public class ChromeLogoView extends RelativeLayout implements ChromeWidgetView<ChromeLogoPresenter> {
    private ChromeLogoPresenter mPresenter;

    public ChromeLogoView(final Context context, final AttributeSet attrs) {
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
    public void setPresenter(final ChromeLogoPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public ChromeLogoPresenter getPresenter() {
        return mPresenter;
    }
}
