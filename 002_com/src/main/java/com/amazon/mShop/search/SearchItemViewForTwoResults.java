/*
 * Item view for the two-results layout that, after the base update, also shows the badge image
 * together with the price.
 */
package com.amazon.mShop.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.amazon.mShop.ItemView;
import com.amazon.mShop.ObjectSubscriberAdapter;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

public class SearchItemViewForTwoResults extends ItemView {
    public SearchItemViewForTwoResults(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void update(ObjectSubscriberAdapter subscriberAdapter, Object object,
            Drawable drawable, int searchViewIndex) {
        super.update(subscriberAdapter, object, drawable, searchViewIndex);
        // The bound object must be a SearchResult or this cast throws; its basic offer and basic
        // product feed the badge-and-price display.
        SearchResult searchResult = (SearchResult)object;
        showBadgeImageTogetherWithPrice(searchResult.getBasicOffer(), searchResult.getBasicProduct());
    }
}
