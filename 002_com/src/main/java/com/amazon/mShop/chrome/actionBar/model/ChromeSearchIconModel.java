package com.amazon.mShop.chrome.actionbar.model;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.search.MShopWebSearchActivity;
import com.amazon.mShop.search.SearchActivityUtils;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.web.MShopWebSearchBarFragment;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.google.common.base.Optional;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Model class for the ActionBar Search Icon Widget.
 */
public class ChromeSearchIconModel extends ChromeBaseSearchModel {
    /**
     * This is the visibility to restore when the search bar closes. It is kept apart from the
     * visibility currently shown.
     */
    private int configVisibility;
    private Set<Listener> searchIconModelListeners =
            Collections.newSetFromMap(new WeakHashMap<Listener, Boolean>());

    public ChromeSearchIconModel(final AmazonActivity activity,
                                 final ViewGroup actionBarView,
                                 final WidgetAttributes widgetAttributes) {
        super(activity, actionBarView, widgetAttributes);

        // CXI always uses its own icon. Otherwise a null or absent skin value leaves
        // defaultImageDrawable unchanged.
        Optional<Integer> imageId;
        if (isCXIExperience()) {
            imageId = Optional.of(R.drawable.chrome_action_bar_search_cxi);
        } else {
            imageId = ChromeShopkitModule.getSubcomponent().getSkinConfigService().getSkinConfig().getTopNavButtonDefaultImageDrawableResId(
                SkinConfig.TopNavItemType.SEARCH_ICON_BUTTON);
        }
        if (imageId != null && imageId.isPresent()) {
            defaultImageDrawable = activity.getResources().getDrawable(imageId.get());
        }
        updateImageDrawableIfNeeded(widgetAttributes);
        updateOnClickListenerIfNeeded(activity, widgetAttributes);
        // The remembered visibility starts as whatever the base constructor set.
        this.configVisibility = this.visibility;
    }

    /**
     * Update the View Model with a WidgetAttributes instance. Should call the base model class and
     * then perform additional updates.
     *
     * @param newWidgetAttrs The new {@link WidgetAttributes} instance.
     */
    @Override
    public void updateWithNewWidgetAttrs(final WidgetAttributes newWidgetAttrs) {
        super.updateWithNewWidgetAttrs(newWidgetAttrs);
        updateImageDrawableIfNeeded(newWidgetAttrs);
        updateOnClickListenerIfNeeded(amazonActivity, newWidgetAttrs);
        // Update to check whether the search icon needs to be hidden.
        updateVisibilityForNavigation();
        // updateVisibilityForNavigation may change visibility without notifying anyone, so
        // listeners are pushed here.
        updateListeners();
    }

    @Override
    public void setVisibility(final int visibility){
        // While the search bar is shown, the requested value is applied but not remembered.
        // Otherwise it also becomes the value to restore.
        if (searchBarVisible()) {
            setVisibilityAndUpdateConfigVisibility(visibility, false);
        } else {
            setVisibilityAndUpdateConfigVisibility(visibility, true);
        }
    }

    @Override
    public void updateWithNavigationContext(final ChromeNavigationContext navigationContext,
                                            final VersionNumber version) {
        super.updateWithNavigationContext(navigationContext, version);
        // Reset visibility of Search icon
        resetVisibility();
        updateListeners();
    }

    /**
     * Hides the SearchIcon when the search bar is displayed.
     * The configured visibility value is kept unchanged.
     */
    public void hideSearchIconForSearchBar() {
        setVisibilityAndUpdateConfigVisibility(View.GONE, false);
    }

    /**
     * Resets the visibility, restoring the configured visibility unless the search bar is
     * displayed.
     */
    public void resetVisibility() {
        if (searchBarVisible()) {
            hideSearchIconForSearchBar();
        } else {
            setVisibilityAndUpdateConfigVisibility(this.configVisibility, true);
        }
    }

    private void setVisibilityAndUpdateConfigVisibility(final int visibility,
            final boolean updateConfigVisibility) {
        if (updateConfigVisibility) {
            this.configVisibility = visibility;
        }
        super.setVisibility(visibility);
    }

    /**
     * Updates whether the search icon should be hidden or not.
     */
    private void updateVisibilityForNavigation() {
        if (searchBarVisible()) {
            // The field is written directly without notifying listeners, and configVisibility is
            // kept, so closing the search bar restores the earlier value.
            this.visibility = View.GONE;
        } else {
            // Update the configuration visibility that is going to appear when the search bar
            // closes.
            this.configVisibility = this.visibility;
        }
    }

    /**
     * Determines whether the search bar is currently displayed.
     * @return true if the search bar is displayed and false otherwise.
     */
    private boolean searchBarVisible() {
        // Without the migration flag, the search bar counts as shown only in
        // MShopWebSearchActivity: either the top fragment is a search bar fragment, or, with no
        // stack, the URL is null.
        if (SearchActivityUtils.isWebSearchActivityMigrationEnabled()) {
            return SearchActivityUtils.isSearchPageDisplayed(amazonActivity);
        } else {
            if (amazonActivity instanceof MShopWebSearchActivity) {
                FragmentStack fragmentStack = ((MShopWebSearchActivity)amazonActivity).getFragmentStack();
                if (fragmentStack != null) {
                    return (fragmentStack.peekFragment() instanceof MShopWebSearchBarFragment);
                } else {
                    return ((MShopWebSearchActivity)amazonActivity).getUrl() == null;
                }
            } else {
                return false;
            }
        }
    }
}
