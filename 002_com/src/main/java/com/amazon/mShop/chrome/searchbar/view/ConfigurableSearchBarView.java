/*
 * Linear layout that holds the search bar's children and passes its window attach and detach
 * events to the presenter set on it, after the base class has handled them.
 */
package com.amazon.mShop.chrome.searchbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.amazon.mShop.chrome.actionbar.view.ChromeWidgetView;
import com.amazon.mShop.chrome.searchbar.presenter.ConfigurableSearchBarPresenter;

public class ConfigurableSearchBarView extends LinearLayout
    implements ChromeWidgetView<ConfigurableSearchBarPresenter> {

    private ConfigurableSearchBarPresenter configSearchBarPresenter;

    public ConfigurableSearchBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Attach events that come before setPresenter are dropped, so the model subscription
        // starts only on a later attach.
        if(this.configSearchBarPresenter != null)
        {
            configSearchBarPresenter.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Same null guard: a detach without a presenter does nothing.
        if(this.configSearchBarPresenter != null)
        {
            configSearchBarPresenter.onDetachedFromWindow();
        }
    }

    public void setPresenter(ConfigurableSearchBarPresenter presenter)
    {
        this.configSearchBarPresenter = presenter;
    }

    public ConfigurableSearchBarPresenter getPresenter()
    {
        return configSearchBarPresenter;
    }
}
