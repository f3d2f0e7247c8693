/*
 * Shows a top bar with a title, back button and cancel button while a modal is open, and hides it
 * otherwise. Each navigation event feeds updateUI, which reads the modal id from the navigable's
 * parameters, asks the modal service whether that modal is open, and sets visibility. Visibility
 * changes go either to the aggregated top-fixed listener or to the publisher. The bar view is
 * inflated lazily in getView and dropped when the skin changes, so the next getView rebuilds it
 * with the new background and text color.
 */
package com.amazon.mShop.modal.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.amazon.mShop.actionBar.TopNavBarService;
import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.UpdateNotificationAggregatedListener;
import com.amazon.mShop.chrome.extensions.UpdateNotificationSource;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.mShop.modal.R;
import com.amazon.mShop.modal.api.ModalConfiguration;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.modal.api.layout.FullScreenModalParameters;
import com.amazon.mShop.modal.minerva.ModalMetrics;
import com.amazon.mShop.modal.n.Metrics;
import com.amazon.mShop.modal.n.ModalServiceInternal;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiGenerator;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocationUpdateEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;

@Keep
public class ModalTopNavBarController implements UIController, BarExtension.TopFixed, UpdateNotificationSource {
    /**
     * Saved by getView; the button listeners act only when this is an Activity.
     */
    private Context context;
    /**
     * Null until getView inflates it and again after a skin change; the setters below do nothing
     * while it is null.
     */
    private View modalTopBar;
    private Publisher publisher;
    /**
     * Computed only when the bar is inflated, so title, cancel text and back icon use the color of
     * the current skin's last inflation.
     */
    private int textColor;
    /**
     * Starts false, so the first updateUI that finds an open modal triggers a visibility
     * notification.
     */
    private boolean visible;

    private SkinConfigService skinConfigService;
    private SkinConfig currentSkinConfig;
    private final UpdateNotificationAggregatedListener<BarExtension.TopFixed> mTopFixedBarController;
    /**
     * Clearing the cached view forces getView to inflate a new bar that picks up the new skin's
     * background and text color.
     */
    private SkinConfigListener skinConfigListener = new SkinConfigListener() {
        @Override
        public void skinConfigChanged(final SkinConfig newSkinConfig) {
            currentSkinConfig = newSkinConfig;
            modalTopBar = null;
        }
    };
    private final Metrics metrics;
    private final ModalMetrics modalMetrics;

    /**
     * Package-private so metrics can be injected; registers the skin listener at construction, and
     * the listener holds this controller for as long as the service keeps it.
     */
    ModalTopNavBarController(final Metrics metrics, final ModalMetrics modalMetrics, final UpdateNotificationAggregatedListener<BarExtension.TopFixed> topFixedBarController) {
        this.metrics = metrics;
        this.modalMetrics = modalMetrics;

        skinConfigService = ShopKitProvider.getService(SkinConfigService.class);
        currentSkinConfig = skinConfigService.getSkinConfig();
        skinConfigService.addSkinConfigListener(skinConfigListener);
        mTopFixedBarController = topFixedBarController;
    }

    /**
     * With a null aggregated listener, visibility changes go through the publisher, so
     * setPublisher must be called before the first change.
     */
    public ModalTopNavBarController() {
        this(null);
    }

    public ModalTopNavBarController(final UpdateNotificationAggregatedListener<BarExtension.TopFixed> topFixedBarController) {
        this(new Metrics(), new ModalMetrics(), topFixedBarController);
    }

    @Override
    public void updateUI(final NavigationStateChangeEvent navEvent) {
        Navigable navigable = navEvent.getFinalNavigationState().getLocation().getNavigable();
        boolean navBarBackButtonShouldExist = getTopNavBarService().shouldShowBackButton(navEvent);

        updateUI(navigable, navBarBackButtonShouldExist);
    }

    @Override
    public void updateUIForIntraPage(final NavigationLocationUpdateEvent navLocationEvent) {
        Navigable navigable = navLocationEvent.getFinalNavigationState().getLocation().getNavigable();
        boolean navBarBackButtonShouldExist = getTopNavBarService().shouldShowBackButton(navLocationEvent);

        updateUI(navigable, navBarBackButtonShouldExist);
    }

    /**
     * Parameters are read only from FragmentGenerator navigables; anything else, or a null bundle,
     * falls back to an empty bundle, giving modal id "". The bar is shown only while the modal
     * service reports that id as open, and its contents are refreshed only in that case.
     */
    private void updateUI(final Navigable navigable,
                          final boolean navBarBackButtonShouldExist) {
        Bundle navigationParameters = null;
        if (navigable instanceof FragmentGenerator) {
            navigationParameters = ((UiGenerator) navigable).getParameters();
        }
        Bundle paramsWithSafeDefaults = navigationParameters != null ? navigationParameters : new Bundle();

        String modalId = paramsWithSafeDefaults.getString("ui.modalframework.modal.id", "");
        boolean hidden = shouldBeHidden(modalId);
        setVisible(!hidden);
        if (!hidden) {
            updateModalTopBar(navBarBackButtonShouldExist, modalId);
        }
    }

    @Override
    public void setPublisher(final Publisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public View getView(Context context) {
        // The context is replaced on every call, even when the cached bar is returned.
        this.context = context;
        if (modalTopBar == null) {
            modalTopBar = getModalTopBar(context);
        }
        return modalTopBar;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(final boolean visible) {
        // Notifies only on a real change, so repeated updateUI calls with the same state cause no
        // extra layout updates.
        if (visible != this.visible) {
            this.visible = visible;

            if (mTopFixedBarController == null) {
                publisher.notifyUpdated();
            } else {
                mTopFixedBarController.onExtensionUpdated(this);
            }
        }
    }

    View getModalTopBar(final Context context) {
        // Inflated without a parent; the host attaches it. The text color is refreshed here so it
        // matches the background just applied.
        View modalTopBar = LayoutInflater.from(context).inflate(R.layout.modal_top_bar, null, false);
        modalTopBar.setBackground(currentSkinConfig.getModalTopBarBackground());
        setTextColor(context);
        return modalTopBar;
    }

    String getMarketplaceSpecificString(final String locator) {
        return ResourcesUtils.getMarketplaceSpecificString(locator);
    }

    private boolean shouldBeHidden(final String modalId) {
        ModalServiceInternal service = getModalServiceInternal();
        return !service.isOpen(modalId);
    }

    /**
     * No content affinity is requested; the bar can be hidden.
     */
    @Override
    public int getContentAffinity() {
        return 0;
    }

    @Override
    public boolean couldBeHidden() {
        return true;
    }

    @Override
    public int getHeightInPixels(final Resources resources) {
        // Returns the layout wrap-content constant rather than a measured pixel count.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private TopNavBarService getTopNavBarService() {
        return ShopKitProvider.getService(TopNavBarService.class);
    }

    private ModalServiceInternal getModalServiceInternal() {
        // The cast assumes the registered ModalService implementation also implements
        // ModalServiceInternal.
        return (ModalServiceInternal) ShopKitProvider.getService(ModalService.class);
    }

    private void updateModalTopBar(final boolean navBarBackButtonShouldExist,
                                   final String modalId) {
        // Each setter returns early if the bar has not been inflated yet, so this call does
        // nothing until getView has run.
        setTitleText(modalId);
        setBackButton(modalId, navBarBackButtonShouldExist);
        setCancelButton(modalId);
    }

    private void setTitleText(final String modalId) {
        if (modalTopBar == null) {
            return;
        }

        ModalServiceInternal service = getModalServiceInternal();
        ModalConfiguration modalConfiguration = service.getModalConfiguration(modalId);
        // The title is set only for full-screen modal parameters; for other parameter types, or an
        // unknown id, the previous title text stays.
        if (modalConfiguration != null &&
                modalConfiguration.getParameters() instanceof FullScreenModalParameters) {
            FullScreenModalParameters params = (FullScreenModalParameters) modalConfiguration.getParameters();
            String title = params.getTitle();
            TextView titleTextView = (TextView) modalTopBar.findViewById(R.id.top_bar_title_text_view);
            titleTextView.setText(title);
            titleTextView.setContentDescription(title);
            titleTextView.setTextColor(textColor);
        }
    }

    private void setCancelButton(final String modalId) {
        if (modalTopBar == null) {
            return;
        }
        TextView cancelButtonTextView = (TextView) modalTopBar.findViewById(R.id.top_bar_cancel_button_text_view);
        cancelButtonTextView.setText(getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/alert_cancel_button"));
        cancelButtonTextView.setTextColor(textColor);

        View cancelButton = modalTopBar.findViewById(R.id.top_bar_cancel_button);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setContentDescription(getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/alert_cancel_button"));
        // On tap, logs "<modalId>:dismiss_button", for example "cart:dismiss_button" for id
        // "cart", then dismisses that modal. It does nothing when the saved context is not an
        // Activity.
        cancelButton.setOnClickListener(v -> {
            if (context instanceof Activity) {
                metrics.log(String.format("%s:dismiss_button", modalId));
                modalMetrics.log(ModalMetrics.DISMISS_BUTTON, modalId);
                getModalServiceInternal().dismissModal(modalId);
            }
        });
    }

    private void setBackButton(final String modalId,
                               final boolean navBarBackButtonShouldExist) {
        if (modalTopBar == null) {
            return;
        }

        View backButton = modalTopBar.findViewById(R.id.top_bar_back_icon);
        // When the desired and current visibility already match, the tint and click listener are
        // not reapplied, for example true with the icon VISIBLE, or false with it GONE.
        if (backButtonVisibilityNotChanged(navBarBackButtonShouldExist, backButton)) {
            return;
        }

        if (navBarBackButtonShouldExist) {
            ImageView backButtonImage = (ImageView) modalTopBar.findViewById(R.id.top_bar_back_icon_image);

            // SRC_IN tints the icon's opaque pixels with the skin text color.
            backButtonImage.getDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);

            backButton.setVisibility(View.VISIBLE);
            backButton.setContentDescription(getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/back"));
            // Logs "<modalId>:back_button" to both metrics sinks, then delegates to the Activity's
            // back handling instead of dismissing the modal directly.
            backButton.setOnClickListener(v -> {
                if (context instanceof Activity) {
                    metrics.log(String.format("%s:back_button", modalId));
                    modalMetrics.log(ModalMetrics.BACK_BUTTON, modalId);
                    ((Activity) context).onBackPressed();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    private void setTextColor(final Context context) {
        // getAppBarTextColor yields a color resource id that is resolved against this context.
        textColor = ContextCompat.getColor(context, currentSkinConfig.getAppBarTextColor());
    }

    private boolean backButtonVisibilityNotChanged(final boolean navBarBackButtonShouldExist,
                                                   final View backButton) {
        // Any visibility other than VISIBLE or GONE, such as INVISIBLE, counts as changed, so the
        // button is then set up again.
        return
                (navBarBackButtonShouldExist && backButton.getVisibility() == View.VISIBLE) ||
                        (!navBarBackButtonShouldExist && backButton.getVisibility() == View.GONE);
    }
}
