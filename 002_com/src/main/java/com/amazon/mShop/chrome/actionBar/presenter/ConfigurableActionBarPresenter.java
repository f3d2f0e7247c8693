/*
 * Assembles the action bar from its parts. A sub-presenter is built for each widget view that the
 * layout contains. Their models are then collected into one ConfigurableActionBarModel, and the
 * container config is applied to the bar. The constructor's order is required: setupModel reads
 * the sub-presenters' models, and updateActionBarFromConfig needs the finished model. Config
 * updates run through the bar model first and then through each sub-presenter. In the CXI
 * experience, the bar height and the search-box and logo margins are then derived from whether the
 * search box and back icon are visible. This presenter also receives the bar model's callbacks and
 * applies visibility, background and relative padding to the bar view.
 */
package com.amazon.mShop.chrome.actionbar.presenter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeContainerWidgetConfig;
import com.amazon.mShop.chrome.ChromeWidgetType;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.model.ConfigurableActionBarModel;
import com.amazon.mShop.chrome.actionbar.view.ChromeBackIconView;
import com.amazon.mShop.chrome.actionbar.view.ChromeBurgerIconView;
import com.amazon.mShop.chrome.actionbar.view.ChromeCameraIconView;
import com.amazon.mShop.chrome.actionbar.view.ChromeCartIconView;
import com.amazon.mShop.chrome.actionbar.view.ChromeLogoView;
import com.amazon.mShop.chrome.actionbar.view.ChromeNotificationIconView;
import com.amazon.mShop.chrome.actionbar.view.ChromeSearchBoxView;
import com.amazon.mShop.chrome.actionbar.view.ChromeSearchIconView;
import com.amazon.mShop.chrome.actionbar.view.ChromeVoiceIconView;
import com.amazon.mShop.chrome.actionbar.view.ConfigurableActionBarView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.search.ScopedSearch;

import java.util.HashMap;
import java.util.Map;

/**
 * The presenter implementation of {@link ConfigurableActionBarModel}.  Holds a model, view for the action bar and the
 * presenters for each of the sub components of the action bar.  Responsible for holding each of the sub presenters,
 * and providing the logic to initialize the action bar and build its model from the sub models.  Also acts as the
 * presenter for the action bar view in order to relay updates to the view from the model.
 */

public class ConfigurableActionBarPresenter implements ConfigurableActionBarModel.ConfigurableActionBarModelListener, ChromeWidgetPresenter {
    private ConfigurableActionBarModel configurableActionBarModel;
    private ConfigurableActionBarView configurableActionBarView;
    /**
     * Each sub-presenter field stays null when its view is absent from the inflated layout.
     */
    private ChromeBurgerIconPresenter burgerIconPresenter;
    private ChromeLogoPresenter logoPresenter;
    private ChromeSearchIconPresenter searchIconPresenter;
    private ChromeSearchBoxPresenter searchBoxPresenter;
    private ChromeVoiceIconPresenter voiceIconPresenter;
    private ChromeCartIconPresenter cartIconPresenter;
    private ChromeBackIconPresenter backIconPresenter;
    private ChromeNotificationIconPresenter notificationIconPresenter;
    private ChromeCameraIconPresenter cameraIconPresenter;
    /**
     * Pixel height from a dimension resource, used for the bar in the CXI experience while the
     * search box is visible; the minimized height below is used otherwise.
     */
    private int searchDefaultTopNavHeight;
    private int searchMinimizedTopNavHeight;

    /**
     * The heights are read before any update, because updateActionBarFromConfig may apply one of
     * them straight away.
     */
    public ConfigurableActionBarPresenter(final AmazonActivity activity, final ConfigurableActionBarView configurableActionBarView, final ChromeContainerWidgetConfig containerWidgetConfig) {
        this.configurableActionBarView = configurableActionBarView;
        this.searchDefaultTopNavHeight = activity.getResources().getDimensionPixelSize(R.dimen.cxi_search_height_default);
        this.searchMinimizedTopNavHeight = activity.getResources().getDimensionPixelSize(R.dimen.cxi_search_height_minimized);
        setupPresenters(activity, containerWidgetConfig);
        setupModel(activity, containerWidgetConfig);
        updateActionBarFromConfig(containerWidgetConfig);
    }

    /**
     * The bar model applies the config first, and then each sub-presenter gets its own widget
     * attributes. In the CXI experience the height is then chosen: a visible search box gives
     * cxi_search_height_default, and anything else, including INVISIBLE, gives the minimized
     * height. Finally the bar view is invalidated so that it redraws.
     */
    public void updateActionBarFromConfig(final ChromeContainerWidgetConfig containerWidgetConfig) {
        configurableActionBarModel.updateActionBar(containerWidgetConfig);
        updateButtonsPresenters(containerWidgetConfig);
        if (getModel().isCXIExperience()) {
            // Visibility is read only after the model and sub-presenter updates above have run.
            final Boolean isSearchBoxVisible = searchBoxPresenter.getModel().getVisibility() == View.VISIBLE;
            final int height;
            if (isSearchBoxVisible) {
                height = searchDefaultTopNavHeight;
            } else {
                height = searchMinimizedTopNavHeight;
            }
            updateHeight(height);
            searchBoxPresenter.updateSearchBox();
            // The search box and logo are both told whether the back icon is showing, so that
            // their margins can account for it.
            searchBoxPresenter.updateMarginsForBackIcon(backIconPresenter.getModel().getVisibility() == View.VISIBLE);
            logoPresenter.updateMarginsForBackIcon(backIconPresenter.getModel().getVisibility() == View.VISIBLE);
        }
        configurableActionBarView.invalidate();
    }

    /**
     * A scoped search affects both search entry points, so it is sent to the icon and to the box.
     */
    public void updateScopedSearch(ScopedSearch scopedSearch) {
        searchIconPresenter.updateScopedSearch(scopedSearch);
        searchBoxPresenter.updateScopedSearch(scopedSearch);
    }

    /**
     * Outside CXI, true shows the icon and false sets GONE, which also removes its layout space.
     * In CXI the call does nothing.
     */
    public void updateSearchIconNonCXI(boolean searchEnabled) {
        if (!getModel().isCXIExperience()) {
            searchIconPresenter.updateVisibility(searchEnabled ? View.VISIBLE : View.GONE);
        }
    }

    public void updateSearchBox() {
        // Nothing happens when the layout had no search box view.
        if (searchBoxPresenter != null) {
            searchBoxPresenter.updateSearchBox();
        }
    }

    public void updateBackButtonVisibility(final boolean showBackButton) {
        // Nothing happens when the layout had no back icon view; true maps to VISIBLE and false to
        // GONE.
        if (backIconPresenter != null) {
            backIconPresenter.updateVisibility(showBackButton ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A modal page shows the back icon as its way out; in the CXI experience the search box and
     * logo margins follow the icon.
     */
    public void updateForModal(final boolean isModalMode) {
        updateBackButtonVisibility(isModalMode);
        // The back icon is updated in every case, but the margins change only in CXI and only when
        // both the search box and logo presenters exist.
        if (getModel().isCXIExperience() && searchBoxPresenter != null && logoPresenter != null) {
            searchBoxPresenter.updateMarginsForBackIcon(isModalMode);
            logoPresenter.updateMarginsForBackIcon(isModalMode);
        }
    }

    public void resetSearchIconVisibility() {
        searchIconPresenter.resetVisibility();
    }

    @Override
    public ChromeWidgetModel getModel() {
        return configurableActionBarModel;
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber oldUrlVersion) {
        //no-op
    }

    /**
     * The listener is added before the model's attach hook, so callbacks raised during attach
     * reach this presenter.
     */
    public void onAttachedToWindow() {
        configurableActionBarModel.addListener(this);
        configurableActionBarModel.onAttachedToWindow();
    }

    /**
     * Detach runs in the opposite order: the model's detach hook runs while this presenter is
     * still registered, and removal comes last.
     */
    public void onDetachedFromWindow() {
        configurableActionBarModel.onDetachedFromWindow();
        configurableActionBarModel.removeListener(this);
    }

    //implementation of the ConfigurableActionBarModelListener methods
    @Override
    public void onImageDrawableUpdated(Drawable newDrawable) {
        //no-op
    }

    @Override
    public void onVisibilityUpdated(int visibility) {
        configurableActionBarView.setVisibility(visibility);
    }

    @Override
    public void onBackgroundUpdated(Drawable newDrawable) {
        configurableActionBarView.setBackground(newDrawable);
    }

    @Override
    public void onPaddingRelativeUpdated(final ConfigurableActionBarModel.PaddingRelative paddingRelative) {
        // Relative padding uses start and end, which Android mirrors in right-to-left layouts.
        configurableActionBarView.setPaddingRelative(paddingRelative.getStart(), paddingRelative.getTop(), paddingRelative.getEnd(), paddingRelative.getBottom());
    }

    /**
     * The back icon is sized with the bar so the two match. Changing the layout params alone does
     * not trigger a new measure, so requestLayout follows. The bar view must already have layout
     * params here.
     */
    private void updateHeight(final int height) {
        backIconPresenter.updateHeight(height);
        configurableActionBarView.getLayoutParams().height = height;
        configurableActionBarView.requestLayout();
    }

    private void setupPresenters(final AmazonActivity activity, final ChromeContainerWidgetConfig containerWidgetConfig) {
        // The bar view is given this presenter before the child views are looked up.
        configurableActionBarView.setPresenter(this);
        ChromeBurgerIconView burgerIconView = (ChromeBurgerIconView) configurableActionBarView.findViewById(R.id.chrome_action_bar_burger);
        if (burgerIconView != null) {
            // A null config gives every sub-presenter null attributes.
            burgerIconPresenter = new ChromeBurgerIconPresenter(activity, burgerIconView, containerWidgetConfig == null ? null : containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.BURGER_ICON));
        }
        final ChromeLogoView logoView;
        // This runs before the bar model exists, so the static ActionBarUtils check decides the
        // CXI case here rather than getModel(). CXI and non-CXI layouts use different ids for the
        // logo and the search icon.
        if (ActionBarUtils.isCXIExperience()) {
            logoView = (ChromeLogoView) configurableActionBarView.findViewById(R.id.chrome_action_bar_logo_cxi);
        } else {
            logoView = (ChromeLogoView) configurableActionBarView.findViewById(R.id.chrome_action_bar_home);
        }
        if (logoView != null) {
            logoPresenter = new ChromeLogoPresenter(activity, logoView, containerWidgetConfig == null ? null : containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.LOGO));
        }
        // The search, voice and cart icons are looked up inside this container, so the layout must
        // contain chrome_action_bar_actions. The other widgets are looked up on the bar itself.
        View actionButtonContainer = configurableActionBarView.findViewById(R.id.chrome_action_bar_actions);
        final ChromeSearchIconView searchIconView;
        if (ActionBarUtils.isCXIExperience()) {
            searchIconView = (ChromeSearchIconView) actionButtonContainer.findViewById(R.id.chrome_action_bar_search_enabled);
        } else {
            searchIconView = (ChromeSearchIconView) actionButtonContainer.findViewById(R.id.chrome_action_bar_search);
        }
        if (searchIconView != null) {
            // Passing false means the search icon always gets its model's click listener.
            searchIconPresenter = new ChromeSearchIconPresenter(activity, searchIconView, false, containerWidgetConfig == null ? null : containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.SEARCH_ICON));
        }
        ChromeVoiceIconView voiceIconView = (ChromeVoiceIconView) actionButtonContainer.findViewById(R.id.chrome_voice_btn);
        if (voiceIconView != null) {
            // The three-argument constructor places the voice icon outside the search box.
            voiceIconPresenter = new ChromeVoiceIconPresenter(activity, voiceIconView, containerWidgetConfig == null ? null : containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.VOICE_ICON));
        }
        ChromeCartIconView cartIconView = (ChromeCartIconView) actionButtonContainer.findViewById(R.id.chrome_action_bar_cart);
        if (cartIconView != null) {
            cartIconPresenter = new ChromeCartIconPresenter(activity, cartIconView, containerWidgetConfig == null ? null : containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.CART_ICON));
        }
        ChromeSearchBoxView searchBoxView = (ChromeSearchBoxView) configurableActionBarView.findViewById(R.id.chrome_search_box);
        if (searchBoxView != null) {
            searchBoxPresenter = new ChromeSearchBoxPresenter(activity, searchBoxView, containerWidgetConfig == null ? null : containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.SEARCH_BOX));
        }
        ChromeBackIconView backIconView = (ChromeBackIconView) configurableActionBarView.findViewById(R.id.chrome_action_bar_back_icon);
        if (backIconView != null) {
            backIconPresenter = new ChromeBackIconPresenter(activity, backIconView, containerWidgetConfig == null ? null : containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.BACK_ICON));
        }
        ChromeNotificationIconView notificationIconView = (ChromeNotificationIconView) configurableActionBarView.findViewById(R.id.chrome_action_bar_notification);
        if (notificationIconView != null) {
            notificationIconPresenter = new ChromeNotificationIconPresenter(activity, notificationIconView, containerWidgetConfig == null ? null : containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.NOTIFICATION_ICON));
        }
        ChromeCameraIconView cameraIconView = (ChromeCameraIconView) configurableActionBarView.findViewById(R.id.chrome_action_bar_camera);
        if (cameraIconView != null) {
            cameraIconPresenter = new ChromeCameraIconPresenter(activity, cameraIconView, containerWidgetConfig == null ? null : containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.CAMERA_ICON));
        }
    }

    /**
     * A null config leaves every sub-presenter unchanged. Only the burger, logo, search icon,
     * voice, cart, search box and back icon presenters receive new attributes here; the
     * notification and camera presenters are not passed any.
     */
    private void updateButtonsPresenters(final ChromeContainerWidgetConfig containerWidgetConfig) {
        if (containerWidgetConfig != null) {
            if (burgerIconPresenter != null) {
                burgerIconPresenter.updateWithNewAttrs(containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.BURGER_ICON));
            }
            if (logoPresenter != null) {
                logoPresenter.updateWithNewAttrs(containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.LOGO));
            }
            if (searchIconPresenter != null) {
                searchIconPresenter.updateWithNewAttrs(containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.SEARCH_ICON));
            }
            if (voiceIconPresenter != null) {
                voiceIconPresenter.updateWithNewAttrs(containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.VOICE_ICON));
            }
            if (cartIconPresenter != null) {
                cartIconPresenter.updateWithNewAttrs(containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.CART_ICON));
            }
            if (searchBoxPresenter != null) {
                searchBoxPresenter.updateWithNewAttrs(containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.SEARCH_BOX));
            }
            if (backIconPresenter != null) {
                backIconPresenter.updateWithNewAttrs(containerWidgetConfig.getWidgetAttributes(ChromeWidgetType.BACK_ICON));
            }
        }
    }

    /**
     * The sub-model map is keyed by widget type. A widget is left out when its presenter is null
     * or returns a null model, so the bar model sees only the widgets that exist.
     */
    private void setupModel(final AmazonActivity activity, final ChromeContainerWidgetConfig defaultConfig) {
        Map<ChromeWidgetType, ChromeWidgetModel> subModels = new HashMap<>();
        if (burgerIconPresenter != null && burgerIconPresenter.getModel() != null) {
            subModels.put(ChromeWidgetType.BURGER_ICON, burgerIconPresenter.getModel());
        }
        if (logoPresenter != null && logoPresenter.getModel() != null) {
            subModels.put(ChromeWidgetType.LOGO, logoPresenter.getModel());
        }
        if (cartIconPresenter != null && cartIconPresenter.getModel() != null) {
            subModels.put(ChromeWidgetType.CART_ICON, cartIconPresenter.getModel());
        }
        if (searchIconPresenter != null && searchIconPresenter.getModel() != null) {
            subModels.put(ChromeWidgetType.SEARCH_ICON, searchIconPresenter.getModel());
        }
        if (voiceIconPresenter != null && voiceIconPresenter.getModel() != null) {
            subModels.put(ChromeWidgetType.VOICE_ICON, voiceIconPresenter.getModel());
        }
        if (searchBoxPresenter != null && searchBoxPresenter.getModel() != null) {
            subModels.put(ChromeWidgetType.SEARCH_BOX, searchBoxPresenter.getModel());
        }
        if (backIconPresenter != null && backIconPresenter.getModel() != null) {
            subModels.put(ChromeWidgetType.BACK_ICON, backIconPresenter.getModel());
        }
        if (notificationIconPresenter != null && notificationIconPresenter.getModel() != null) {
            subModels.put(ChromeWidgetType.NOTIFICATION_ICON, notificationIconPresenter.getModel());
        }
        if (cameraIconPresenter != null && cameraIconPresenter.getModel() != null) {
            subModels.put(ChromeWidgetType.CAMERA_ICON, cameraIconPresenter.getModel());
        }
        // The bar model gets the view, the sub-models and the initial config. It is built before
        // any listener is registered; registration happens in onAttachedToWindow.
        configurableActionBarModel = new ConfigurableActionBarModel(activity, configurableActionBarView, subModels, defaultConfig);
    }
}
