/*
 * Sets up the search box in the action bar, but only when the skin is a BlackBeltSkinConfig and
 * action-bar search suggestions are enabled for the activity. init inflates the search entry
 * container into the action bar and pins it before the action buttons. It also registers a focus
 * listener that hides the hamburger and home controllers passed to the constructor while the box
 * is focused. When the screen came from a search, the previous non-empty search term is put back
 * into the box. The four item hooks return null, and toString names the SEARCH_BAR extension.
 */
package com.amazon.mShop.chrome.actionbar;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.search.ActionBarSearchEntryContainer;
import com.amazon.mShop.search.SearchActivityUtils;
import com.amazon.mShop.search.SearchContext;
import com.amazon.mShop.skin.BlackBeltSkinConfig;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.web.MShopWebMigrationContext;

public class SearchBarItemViewController extends ConfigurableActionBarItemViewController {
    private HomeLogoViewController mHomeButtonItemController;
    private HamburgerViewController mBurgerButtonItemController;

    public SearchBarItemViewController(HomeLogoViewController homeButtonItemController, HamburgerViewController burgerButtonItemController) {
        this.mHomeButtonItemController = homeButtonItemController;
        this.mBurgerButtonItemController = burgerButtonItemController;
    }

    /**
     * Unlike the other item controllers here, this does not call super.init. With another skin, or
     * with suggestions disabled, nothing is added to the action bar.
     */
    public void init(final ViewGroup actionBar, final AmazonActivity amazonActivity, SkinConfig skinConfig) {
        if ((skinConfig instanceof BlackBeltSkinConfig) && SearchActivityUtils.isActionBarSearchSuggestionEnabled(amazonActivity)) {
            View.inflate(amazonActivity, R.layout.rs_action_bar_search_entry_container, actionBar);
            ActionBarSearchEntryContainer actionBarSearchEntryContainer = (ActionBarSearchEntryContainer) actionBar.findViewById(R.id.action_bar_search_entry_container);
            final RelativeLayout.LayoutParams searchContainerLayoutParams = (RelativeLayout.LayoutParams) actionBarSearchEntryContainer.getLayoutParams();
            // Rule 16 is RelativeLayout.START_OF, so the container's end is held at the start of
            // the action_bar_actions view; requestLayout then applies the changed params.
            searchContainerLayoutParams.addRule(16, R.id.action_bar_actions);
            actionBar.requestLayout();
            // While the search box has focus, hide the hamburger and home buttons and let the box expand
            actionBarSearchEntryContainer.getSearchEntry().setListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        SearchBarItemViewController.this.mBurgerButtonItemController.setVisible(false);
                        SearchBarItemViewController.this.mHomeButtonItemController.setVisible(false);
                        // -2 is WRAP_CONTENT, so the box sizes to its content while the START_OF
                        // rule still bounds it on the end side.
                        searchContainerLayoutParams.width = -2;
                    } else {
                        SearchBarItemViewController.this.mBurgerButtonItemController.setVisible(true);
                        SearchBarItemViewController.this.mHomeButtonItemController.setVisible(true);
                        // On losing focus, the fixed width from
                        // blackbelt_action_bar_search_box_width is restored, already converted to
                        // pixels for the current density.
                        searchContainerLayoutParams.width = amazonActivity.getResources().getDimensionPixelSize(R.dimen.blackbelt_action_bar_search_box_width);
                    }
                    // The params object is changed in place, so a layout pass is needed before
                    // either width change shows on screen.
                    actionBar.requestLayout();
                }
            });
            if (actionBarSearchEntryContainer != null && isFromSearchActivity(amazonActivity)) {
                String previousSearchQuery = SearchActivityUtils.getPreviousSearchTerm();
                if (!TextUtils.isEmpty(previousSearchQuery)) {
                    actionBarSearchEntryContainer.getSearchEntry().setKeywords(previousSearchQuery);
                }
            }
        }
    }

    /**
     * Returns true for any SearchContext activity, or for a web migration activity whose URL
     * contains ref=sr_ anywhere. A null or empty URL gives false.
     */
    private boolean isFromSearchActivity(AmazonActivity amazonActivity) {
        boolean fromSearch = amazonActivity instanceof SearchContext;
        if (!fromSearch) {
            if (amazonActivity instanceof MShopWebMigrationContext) {
                String url = ((MShopWebMigrationContext) amazonActivity).getUrl();
                if (url != null && !url.isEmpty() && url.contains("ref=sr_")) {
                    fromSearch = true;
                }
            }
        }
        return fromSearch;
    }

    protected View findView(ViewGroup actionBar) {
        return null;
    }

    protected String getRefMarker() {
        return null;
    }

    protected String getNexusItemId() {
        return null;
    }

    protected String getContentDescriptorResourceId() {
        return null;
    }

    @Override
    public String toString() {
        return StandardChromeExtension.SEARCH_BAR.toString();
    }
}
