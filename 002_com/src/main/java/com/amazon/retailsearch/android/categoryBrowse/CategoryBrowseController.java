package com.amazon.retailsearch.android.categoryBrowse;

import android.net.Uri;

import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.searchapp.retailsearch.model.RefinementLink;
import com.amazon.searchapp.retailsearch.model.Refinements;
import com.amazon.shopkit.service.localization.Localization;

import java.util.List;

/**
 * The category browse rules of search: which page browses a department, and which refinement is
 * the page's own.
 */
public final class CategoryBrowseController {

    private CategoryBrowseController() {
    }

    /**
     * @param uri a department's address, such as a refinement's results link
     * @return the category browse page of that department, on the current marketplace's host when
     * the address has none; its query and ref marker are kept
     */
    public static String buildCategoryBrowseLink(final Uri uri) {
        final String host = ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getSecureWebViewHost();
        return MASHUtil.canonicalizeUri(uri, Uri.parse(host + "/s/browse"), MASHUtil.getRefmarker(uri)).toString();
    }

    /**
     * @param node a browse node, such as the "node" parameter of a browse link
     * @return true if the marketplace's video page is that node's page, so the video browse opens
     * in its place
     */
    public static boolean shouldLaunchAIVBrowse(final String node) {
        final String aivUrl = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/mshop_nav_menu_aiv_url");
        return node != null && node.equals(Uri.parse(aivUrl).getQueryParameter("node"));
    }

    /**
     * @return the page's own department, the last of the departments' ancestry, or null when there
     * is none
     */
    public static RefinementLink getCurrentRefinement(final Refinements refinements) {
        final List<RefinementLink> ancestry = refinements.getDepartments() == null ? null
                : refinements.getDepartments().getAncestry();
        return ancestry == null || ancestry.isEmpty() ? null : ancestry.get(ancestry.size() - 1);
    }
}
