/*
 * Callbacks that history-list views raise for user actions: title clicks for two result
 * categories, text-search item clicks, the see-all-matches toggle, item deletion and product
 * clicks. Most callbacks pass the result type, so the implementer can act on the kind of result
 * clicked.
 */
package com.amazon.mShop.search.viewit.history;

import android.view.View;

import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;

public interface HistoryItemListener {

    public void onAmazonFreshTitleClick(ResultWrapper.ResultType resultType, String keyword);

    public void onSupplementalCatalogTitleClick(ResultWrapper.ResultType resultType, String keyword);

    public void onTextSearchItemClick(ResultWrapper.ResultType resultType, String keyword, String entityTitle);

    public void onClickSeeAllMatches(ViewItSearchResultWrapper viewItSearchResultWrapper,
                                     ViewItAllMatchedResultsView viewItAllMatchedResultsView, boolean showMatches);

    /**
     * Only the clicked view is passed, so the implementer must find the item to delete from it.
     */
    public void onItemDelete(View view);

    public void onProductClick(boolean isAsin, ProductController productController, boolean fromHistory, ResultWrapper.ResultType resultType);
}
