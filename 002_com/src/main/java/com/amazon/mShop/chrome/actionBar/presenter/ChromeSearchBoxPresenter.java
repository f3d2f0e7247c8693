/*
 * Presenter for the composite search box. The constructor first decides whether the voice and
 * camera icons sit outside the search frame, from an experiment check and a marketplace
 * comparison. It then creates child presenters for the search, voice and camera icon views it can
 * find. The children's models go, keyed by widget type, into the ChromeSearchBoxModel that drives
 * this presenter. The hint text is refreshed through a main-thread Handler after scoped-search,
 * category, attach and update calls, so the hint always reads the model's latest state.
 */
package com.amazon.mShop.chrome.actionbar.presenter;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeWidgetType;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeSearchBoxModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.view.ChromeCameraIconView;
import com.amazon.mShop.chrome.actionbar.view.ChromeSearchBoxView;
import com.amazon.mShop.chrome.actionbar.view.ChromeSearchIconView;
import com.amazon.mShop.chrome.actionbar.view.ChromeVoiceIconView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.mShop.search.ScopedSearch;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ChromeSearchBoxPresenter implements
        ChromeWidgetPresenter, ChromeSearchBoxModel.SearchBoxModelListener {

    private ChromeSearchBoxView searchBoxView;
    private ChromeSearchBoxModel searchBoxModel;
    private ChromeSearchIconPresenter searchIconPresenter;
    private ChromeVoiceIconPresenter voiceIconPresenter;
    private ChromeCameraIconPresenter cameraIconPresenter;
    private TextView searchHintTextView;
    /**
     * Computed once in the constructor. The voice-outside flag decides which view ids
     * setupPresenters looks up and is reused by updateMarginsForBackIcon; the camera-outside flag
     * is read again by setupPresenters and updateMarginsForBackIcon.
     */
    private boolean isVoiceIconOutSide = false;
    private boolean isCameraIconOutSide = false;
    /**
     * Bound to the main looper, so hint updates run on the UI thread after the current message,
     * whatever thread called.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int backIconVisibleMarginStart;
    private int backIconNotVisibleMarginStart;

    public ChromeSearchBoxPresenter(
            final AmazonActivity context,
            final ChromeSearchBoxView searchBoxView,
            final WidgetAttributes widgetAttributes
    ) {
        this.searchBoxView = searchBoxView;
        this.searchHintTextView = searchBoxView.findViewById(R.id.chrome_search_hint_view);
        backIconNotVisibleMarginStart = context.getResources().getDimensionPixelSize(
                R.dimen.cxi_margin_start_with_no_back_button);
        backIconVisibleMarginStart = context.getResources().getDimensionPixelSize(
                R.dimen.cxi_margin_start_back_button_visible);
        final Localization localization = ShopKitProvider.getService(Localization.class);
        final String currentMarketplaceId = localization.getCurrentMarketplace().getObfuscatedId();
        isCameraIconOutSide = WeblabHelper.isLensDiscoverExperimentEnabled();
        // Matches the current marketplace's id against one fixed id.
        final boolean isVoiceOutsideMarketplace = "A21TJRUUN4KGV".equals(currentMarketplaceId);
        final boolean isMicPlacementTreatment =
                "T1".equals(
                        Weblabs.getWeblab(R.id.APPX_MIC_ICON_PLACEMENT_EXP).triggerAndGetTreatment());
        // Example: with a matching marketplace, camera outside and treatment not T1, the result is
        // false; treatment T1 gives true whatever the other values are.
        isVoiceIconOutSide = (isVoiceOutsideMarketplace && !isCameraIconOutSide) || isMicPlacementTreatment;

        // Order matters: the flags must be set before setupPresenters picks view ids, and
        // setupModel builds its map from the child presenters, which must exist by then.
        setupPresenters(context);
        setupModel(context, widgetAttributes);

        this.searchBoxView.setOnClickListener(searchBoxModel.getOnClickListener());
    }

    /**
     * The model is updated first, so the posted hint refresh reads the new scope.
     */
    void updateScopedSearch(final ScopedSearch scopedSearch) {
        searchBoxModel.updateScopedSearch(scopedSearch);
        updateSearchHintText();
    }

    public void updateCategoryName(String categoryName) {
        searchBoxModel.setCategoryName(categoryName);
        updateSearchHintText();
    }

    @Override
    public ChromeWidgetModel getModel() {
        return searchBoxModel;
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber oldUrlVersion) {
        // do nothing
    }

    public void updateVisibility(final int visibility) {
        searchBoxModel.setVisibility(visibility);
    }

    public void updateWithNewAttrs(final WidgetAttributes newWidgetAttrs) {
        searchBoxModel.updateWithNewWidgetAttrs(newWidgetAttrs);
        searchBoxView.invalidate();
    }

    public void onAttachedToWindow() {
        searchBoxModel.addListener(this);
        searchBoxModel.onAttachedToWindow();
        // Refreshes the hint after the model's attach hook, so the hint reflects any state that
        // hook set.
        updateSearchHintText();
    }

    public void onDetachedFromWindow() {
        searchBoxModel.removeListener(this);
    }

    @Override
    public void onSearchIconDrawableUpdated(final Drawable drawable) {
        // The icon goes at the start edge (left in LTR, right in RTL) with its intrinsic bounds; a
        // null drawable clears that slot.
        searchHintTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
        );
    }

    @Override
    public void onTypefaceUpdated(final Typeface tf) {
        searchHintTextView.setTypeface(tf);
    }

    /**
     * Image updates are ignored; the search icon reaches the hint text through
     * onSearchIconDrawableUpdated instead.
     */
    @Override
    public void onImageDrawableUpdated(final Drawable drawable) {

    }

    @Override
    public void onTextViewOnTouchListenerUpdated(final View.OnTouchListener onTouchListener) {
        searchHintTextView.setOnTouchListener(onTouchListener);
    }

    @Override
    public void onVisibilityUpdated(final int visibility) {
        searchBoxView.setVisibility(visibility);
    }

    @Override
    public void onBackgroundUpdated(final Drawable drawable) {
        searchBoxView.setBackground(drawable);

        // The model's border goes on the inner frame only when both the border and the frame
        // exist; otherwise the frame's background stays as it was.
        final Drawable outlineDrawable = getModel().getBorder();
        if (Objects.nonNull(outlineDrawable)) {
            final View container = searchBoxView.findViewById(R.id.rs_search_bar_with_buttons_frame);
            if (Objects.nonNull(container)) {
                container.setBackground(outlineDrawable);
            }
        }
    }

    void updateSearchBox() {
        updateSearchHintText();
    }

    /**
     * setMargins writes the left margin and keeps top, right and bottom. Example: back icon
     * visible with the camera outside gives left = backIconVisibleMarginStart and then end margin
     * 0.
     */
    void updateMarginsForBackIcon(final Boolean isBackButtonVisible) {
        final LinearLayout.LayoutParams marginLayoutParams =
                (LinearLayout.LayoutParams) searchBoxView
                        .findViewById(R.id.chrome_search_edit_frame).getLayoutParams();

        if (isBackButtonVisible) {
            marginLayoutParams.setMargins(
                    backIconVisibleMarginStart,
                    marginLayoutParams.topMargin,
                    marginLayoutParams.rightMargin,
                    marginLayoutParams.bottomMargin);
        } else {
            marginLayoutParams.setMargins(
                    backIconNotVisibleMarginStart,
                    marginLayoutParams.topMargin,
                    marginLayoutParams.rightMargin,
                    marginLayoutParams.bottomMargin);
        }
        if (isVoiceIconOutSide || isCameraIconOutSide) {
            marginLayoutParams.setMarginEnd(0);
        }

        searchBoxView.requestLayout();
    }

    private void setupPresenters(final AmazonActivity context) {
        searchBoxView.setPresenter(this);

        // Each child presenter is created only if its view exists in this layout. Otherwise its
        // field stays null and setupModel leaves that widget type out of the map.
        final ChromeSearchIconView searchIconView = searchBoxView.findViewById(R.id.chrome_action_bar_search_disabled);
        if (searchIconView != null) {
            searchIconPresenter = new ChromeSearchIconPresenter(
                    context, searchIconView, true, null);
        }

        // The inner/outside choice sets both the view id and the boolean passed to the child,
        // which is true when the icon sits inside.
        final int voiceIconID = isVoiceIconOutSide
                ? R.id.chrome_voice_icon_cxi_outside : R.id.chrome_voice_icon_cxi_inside;
        final ChromeVoiceIconView voiceIconView = searchBoxView.findViewById(voiceIconID);
        if (voiceIconView != null) {
            voiceIconPresenter = new ChromeVoiceIconPresenter(
                    context, voiceIconView, !isVoiceIconOutSide, null);
        }

        final int cameraIconID = isCameraIconOutSide
                ? R.id.chrome_camera_icon_cxi_outside : R.id.chrome_camera_icon_cxi_inside;
        final ChromeCameraIconView cameraIconView = searchBoxView.findViewById(cameraIconID);
        if (cameraIconView != null) {
            cameraIconPresenter = new ChromeCameraIconPresenter(
                    context, cameraIconView, !isCameraIconOutSide,
                    new WidgetAttributes(true));
        }
    }

    private void setupModel(final AmazonActivity context, final WidgetAttributes widgetAttributes) {
        // Only the icons whose presenters were created get a key, so the model may receive a
        // partial map, or an empty one.
        final Map<ChromeWidgetType, ChromeWidgetModel> widgetModels = new HashMap<>();

        if (searchIconPresenter != null) {
            widgetModels.put(
                    ChromeWidgetType.SEARCH_ICON,
                    searchIconPresenter.getModel()
            );
        }

        if (voiceIconPresenter != null) {
            widgetModels.put(
                    ChromeWidgetType.VOICE_ICON,
                    voiceIconPresenter.getModel()
            );
        }

        if (cameraIconPresenter != null) {
            widgetModels.put(
                    ChromeWidgetType.CAMERA_ICON,
                    cameraIconPresenter.getModel()
            );
        }

        searchBoxModel = new ChromeSearchBoxModel(
                context, searchBoxView, widgetModels, widgetAttributes
        );
    }

    /**
     * Skips layouts without a hint view. Each call posts its own run, so repeated calls set the
     * hint several times, each time from the model's current state.
     */
    protected void updateSearchHintText() {
        if (searchHintTextView != null) {
            handler.post(this::setSearchHintText);
        }
    }

    /**
     * Sets both the hint and the text from the model; only runs from the handler post in
     * updateSearchHintText.
     */
    protected void setSearchHintText() {
        searchHintTextView.setHint(searchBoxModel.getHintForSearchHintView());
        searchHintTextView.setText(searchBoxModel.getTextForSearchHintView());
    }
}
