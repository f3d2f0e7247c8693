/*
 * Builds the sub-navigation bar. It gives the bar the sub-nav height, creates the container model
 * and widens the scrollable holder to the shorter screen side. It then inflates one tab-button
 * view and presenter for each tab attribute and adds each as a child, hiding the bar when none
 * were added. While attached it listens to the container model for visibility and background
 * changes. It passes each navigation context to the model first, then to the child presenters in
 * the order they were added.
 */
package com.amazon.mShop.chrome.subnav.presenter;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeContainerWidgetConfig;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.presenter.ChromeContainerWidgetPresenter;
import com.amazon.mShop.chrome.actionbar.presenter.ChromeWidgetPresenter;
import com.amazon.mShop.chrome.actionbar.view.ChromeWidgetView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.chrome.subnav.SubNavAttrs;
import com.amazon.mShop.chrome.subnav.SubNavTabButtonAttrs;
import com.amazon.mShop.chrome.subnav.model.ChromeSubNavModel;
import com.amazon.mShop.chrome.subnav.view.ChromeSubNavTabButtonView;
import com.amazon.mShop.chrome.subnav.view.ChromeSubNavView;
import com.amazon.mShop.menu.rdc.model.VersionNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * The AppChrome SubNav presenter.
 */
public class ChromeSubNavPresenter
implements ChromeWidgetModel.Listener, ChromeContainerWidgetPresenter {

    private ChromeSubNavView chromeSubNavView;
    private ChromeSubNavModel chromeSubNavModel;

    private ViewGroup subNavTabButtonHolder;
    private List<ChromeWidgetPresenter> childWidgetPresenters = new ArrayList<>();

    public ChromeSubNavPresenter(final AmazonActivity activity,
                                 final ChromeSubNavView chromeSubNavView,
                                 final ChromeContainerWidgetConfig subNavContainerConfig) {
        this.chromeSubNavView = chromeSubNavView;
        // The bar fills its parent's width, and its height comes from the subnav_height dimension.
        this.chromeSubNavView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDimensionPixelSize(R.dimen.subnav_height)));
        this.chromeSubNavModel = new ChromeSubNavModel(activity, chromeSubNavView, subNavContainerConfig);
        // Registers itself with the view so the view can return this presenter.
        chromeSubNavView.setPresenter(this);

        // Must be found before updateTabButtonHolderWidth and initTabButton, since both use the
        // holder.
        subNavTabButtonHolder =
                (ViewGroup) chromeSubNavView.findViewById(R.id.subnav_scrollable_holder);

        updateTabButtonHolderWidth(activity);
        initTabButton(activity, subNavContainerConfig) ;

    }

    public void addWidget(final ChromeWidgetView view) {
        // Views that are not Android Views or have no ChromeWidgetPresenter are ignored. Otherwise
        // the holder's child views, the presenter list and the model's children are added
        // together, so all three stay in the same order.
        if (view instanceof View && view.getPresenter() instanceof ChromeWidgetPresenter) {
            ChromeWidgetPresenter presenter = (ChromeWidgetPresenter) view.getPresenter();
            subNavTabButtonHolder.addView((View) view);
            childWidgetPresenters.add(presenter);
            // The model's child count is what calculateMinimumWidth divides the screen side by.
            chromeSubNavModel.addChildWidgetModel(presenter.getModel());
        }
    }

    @Override
    public ChromeWidgetModel getModel() {
        return this.chromeSubNavModel;
    }

    public void onAttachedToWindow() {
        // Registering before onAttachedToWindow means any callbacks that call makes reach this
        // presenter.
        chromeSubNavModel.addListener(this);
        chromeSubNavModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        chromeSubNavModel.removeListener(this);
    }

    @Override
    public void updateWithNavigationContext(final ChromeNavigationContext navigationContext,
                                            VersionNumber aappVersion) {
        // The container model is updated before its tab children.
        chromeSubNavModel.updateWithNavigationContext(navigationContext, aappVersion);
        for (ChromeWidgetPresenter presenter : childWidgetPresenters) {
            presenter.updateWithNavigationContext(navigationContext, aappVersion);
        }
    }

    @Override
    public void onImageDrawableUpdated(Drawable imageDrawable) { }

    @Override
    public void onVisibilityUpdated(int visibility) {
        chromeSubNavView.setVisibility(visibility);
    }

    @Override
    public void onBackgroundUpdated(Drawable background) {
        chromeSubNavView.setBackground(background);
    }


    private void initTabButton(AmazonActivity activity,
                               ChromeContainerWidgetConfig subNavContainerConfig) {
        if (subNavContainerConfig != null
                && subNavContainerConfig.getContainerAttrs() instanceof SubNavAttrs) {
            SubNavAttrs subNavAttrs =
                    (SubNavAttrs) subNavContainerConfig.getContainerAttrs();
            List<SubNavTabButtonAttrs> subNavTabButtonAttrsList = subNavAttrs.getTabButtonAttrs();
            for (SubNavTabButtonAttrs tabButtonAttrs : subNavTabButtonAttrsList) {
                ChromeSubNavTabButtonView tabButtonView = (ChromeSubNavTabButtonView)
                        View.inflate(activity, R.layout.chrome_subnav_tab_button, null);
                // The presenter is not kept here: its constructor registers it with the view, and
                // addWidget gets it back through getPresenter.
                new ChromeSubNavTabButtonPresenter(activity, tabButtonView, tabButtonAttrs);
                addWidget(tabButtonView);
            }
        }
        // Visibility goes through the model, which notifies listeners such as onVisibilityUpdated
        // once they are attached; a bar with no tabs is GONE.
        if (childWidgetPresenters.size() == 0) {
            chromeSubNavModel.setVisibility(View.GONE);
        } else {
            chromeSubNavModel.setVisibility(View.VISIBLE);
        }
    }

    private void updateTabButtonHolderWidth(AmazonActivity activity) {
        ViewGroup.LayoutParams layoutParams = subNavTabButtonHolder.getLayoutParams();
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // This is the same shorter-side value ChromeSubNavModel divides among the tabs, so the
        // tabs' minimum widths together roughly fill the holder; for example, a 1080 px side gives
        // a 1080 px holder.
        int minWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        layoutParams.width = minWidth;
        subNavTabButtonHolder.setLayoutParams(layoutParams);
    }

}
