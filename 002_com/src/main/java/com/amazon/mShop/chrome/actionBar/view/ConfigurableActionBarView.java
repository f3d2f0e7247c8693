package com.amazon.mShop.chrome.actionbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.mShop.chrome.actionbar.presenter.ConfigurableActionBarPresenter;

/**
 * The action bar that remote chrome data configures. Forwards window attach and detach to the presenter;
 * events that arrive before setPresenter are not replayed.
 */
public class ConfigurableActionBarView extends RelativeLayout implements ChromeWidgetView<ConfigurableActionBarPresenter> {
    private ConfigurableActionBarPresenter mPresenter;

    public ConfigurableActionBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The presenter sets the bar's height as soon as it is made, before a parent gives the bar
        // layout parameters.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
    public void setPresenter(final ConfigurableActionBarPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public ConfigurableActionBarPresenter getPresenter() {
        return mPresenter;
    }
}
