package com.amazon.mShop.fling.binding;

import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.search.SearchIntentBuilder;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.windowshop.fling.binding.BindingTrayActions;
import com.amazon.windowshop.fling.datasource.DataSourceWrapper;
import com.amazon.windowshop.fling.tray.item.ProductInfo;
import com.amazon.windowshop.fling.tray.item.TrayItem;

public class PlatformTrayActions implements BindingTrayActions {

    @Override
    public void onTrayItemClicked(final TrayItem trayItem,
                                  final Context context,
                                  final DataSourceWrapper dataSource,
                                  final String refTagPrefix) {

        // Early return if the given parameters are not valid or the item is already selected.
        if ((trayItem == null) || (dataSource == null) || (context == null) || (refTagPrefix == null)
                || (trayItem.getCurrentState() == TrayItem.ItemState.SELECTED)) {
            // Ignores a click on an already selected item, as well as any null argument.
            return;
        }

        if (trayItem.getProductInfo() != null) {
            // Use details activity when we have a product
            final ProductInfo productInfo = trayItem.getProductInfo();
            // A product takes precedence over the text-only WFA case; an item that is neither does
            // nothing.
            final ProductController baseData =
                    new ProductController(productInfo.getAsin(), ClickStreamTag.ORIGIN_FLING_PHONE);

            // List ID and List Item ID data, which isn't normally used on product controllers.
            baseData.setListId(dataSource.getCurrentWishList().getListId());
            // Passes the wish list and list item ids to the details page with the product.
            baseData.setListItemId(trayItem.getRemoteItem().getListItemId());

            ActivityUtils.launchDetailsPage(context, baseData);
        } else if (trayItem.isTextOnlyWfaItem()) {
            // Load up a search page when we have a WFA object
            final Intent searchIntent =
                    new SearchIntentBuilder(context).query(trayItem.getRemoteItem().getTitle())
                            .showSearchEntryView(false).showSearchResultsAsRootView(true)
                            .clickStreamOrigin(ClickStreamTag.ORIGIN_FLING_PHONE.getTag()).build();
            // The raw extra is set in addition to the builder flag; both keep the search entry
            // view hidden.
            searchIntent.putExtra("SHOW_SEARCH_ENTRY_VIEW", false);
            // The cast requires the context to be an AmazonActivity, and throws ClassCastException
            // otherwise.
            ActivityUtils.startSearchActivity((AmazonActivity) context, searchIntent);
        }
    }

}
