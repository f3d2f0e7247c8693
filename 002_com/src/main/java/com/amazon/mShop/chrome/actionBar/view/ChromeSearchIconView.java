package com.amazon.mShop.chrome.actionbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.amazon.mShop.chrome.actionbar.presenter.ChromeSearchIconPresenter;

/**
 * The search button of the configurable action bar. Forwards window attach and detach to the presenter;
 * events that arrive before setPresenter are not replayed.
 */
public class ChromeSearchIconView extends RelativeLayout implements ChromeWidgetView<ChromeSearchIconPresenter> {
    private ChromeSearchIconPresenter mPresenter;

    public ChromeSearchIconView(final Context context, final AttributeSet attrs) {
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
    public void setPresenter(final ChromeSearchIconPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public ChromeSearchIconPresenter getPresenter() {
        return mPresenter;
    }
}
