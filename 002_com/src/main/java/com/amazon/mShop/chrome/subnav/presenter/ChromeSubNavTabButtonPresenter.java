/*
 * Connects one sub-nav tab-button view to its model. The constructor creates the model from the
 * tab attributes, registers itself as the view's presenter, sets the model's click listener on the
 * view and finds the text and underline child views. While attached it is registered as a tab
 * listener, and each model callback writes straight to the view. The text colour is applied to
 * both the label and the underline.
 */
package com.amazon.mShop.chrome.subnav.presenter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.presenter.ChromeWidgetPresenter;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.chrome.subnav.SubNavTabButtonAttrs;
import com.amazon.mShop.chrome.subnav.model.ChromeSubNavTabButtonModel;
import com.amazon.mShop.chrome.subnav.view.ChromeSubNavTabButtonView;
import com.amazon.mShop.menu.rdc.model.VersionNumber;

/**
 * The AppChrome SubNavTabButton presenter.
 */
public class ChromeSubNavTabButtonPresenter implements ChromeWidgetPresenter,
        ChromeSubNavTabButtonModel.ChromeSubNavTabButtonModelListener {

    private ChromeSubNavTabButtonView tabButtonView;
    private ChromeSubNavTabButtonModel tabButtonModel;

    private TextView tabButtonTextView;
    private View tabButtonUnderlineView;

    /**
     * Package-private; ChromeSubNavPresenter in the same package creates one per tab attribute.
     */
    ChromeSubNavTabButtonPresenter(final AmazonActivity activity,
                                   final ChromeSubNavTabButtonView tabButtonView,
                                   final SubNavTabButtonAttrs subNavTabButtonAttrs) {

        this.tabButtonView = tabButtonView;
        this.tabButtonModel =
                new ChromeSubNavTabButtonModel(activity, tabButtonView, subNavTabButtonAttrs);
        this.tabButtonView.setPresenter(this);
        // The model builds this listener in its own constructor, so it exists by this point.
        this.tabButtonView.setOnClickListener(tabButtonModel.getOnClickListener());

        // Both lookups depend on the inflated layout having these ids; the label, underline and
        // colour callbacks use them.
        this.tabButtonTextView =
                (TextView) tabButtonView.findViewById(R.id.subnav_button_text);
        this.tabButtonUnderlineView =
                tabButtonView.findViewById(R.id.subnav_button_underline);
    }

    @Override
    public ChromeWidgetModel getModel() {
        return this.tabButtonModel;
    }

    public void onAttachedToWindow() {
        // As a ChromeSubNavTabButtonModelListener it goes into the model's tab listener set and so
        // receives the tab-specific callbacks.
        tabButtonModel.addListener(this);
        tabButtonModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        tabButtonModel.removeListener(this);
    }

    @Override
    public void updateWithNavigationContext(final ChromeNavigationContext navigationContext,
                                            VersionNumber aappVersion) {
        tabButtonModel.updateWithNavigationContext(navigationContext, aappVersion);
    }

    @Override
    public void onImageDrawableUpdated(Drawable imageDrawable) { }

    @Override
    public void onVisibilityUpdated(int visibility) {
        tabButtonView.setVisibility(visibility);
    }

    @Override
    public void onBackgroundUpdated(Drawable background) {
        tabButtonView.setBackground(background);
    }

    @Override
    public void onButtonLabelUpdated(String buttonLabel) {
        // The label is forced to one centred line, cut with an ellipsis at the end, and its layout
        // params are reset to wrap content on every update.
        tabButtonTextView.setText(buttonLabel);
        tabButtonTextView.setMaxLines(1);
        tabButtonTextView.setEllipsize(TextUtils.TruncateAt.END);
        tabButtonTextView.setGravity(Gravity.CENTER);
        tabButtonTextView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onUnderlineVisibilityUpdated(int underlineVisibility) {
        tabButtonUnderlineView.setVisibility(underlineVisibility);
    }

    @Override
    public void onMinimumWidthUpdated(int minimumWidth) {
        tabButtonView.setMinimumWidth(minimumWidth);
    }

    @Override
    public void onLayoutParamsUpdated(LinearLayout.LayoutParams layoutParams) {
        tabButtonView.setLayoutParams(layoutParams);
    }

    @Override
    public void onTextColorUpdated(String textColor) {
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string, and
        // nothing here catches it. The underline uses the same colour as the label.
        tabButtonTextView.setTextColor(Color.parseColor(textColor));
        tabButtonUnderlineView.setBackgroundColor(Color.parseColor(textColor));
    }

}
