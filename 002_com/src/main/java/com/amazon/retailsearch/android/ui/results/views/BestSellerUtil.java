/*
 * Builds a NativeBadge whose only text run is the given badge id, drawn in the fixed
 * BEST_SELLER_BADGE_FORECOLOR.
 */
package com.amazon.retailsearch.android.ui.results.views;

import com.amazon.searchapp.retailsearch.entity.NativeBadgeEntity;
import com.amazon.searchapp.retailsearch.entity.StyledTextEntity;
import com.amazon.searchapp.retailsearch.model.NativeBadge;
import com.amazon.searchapp.retailsearch.model.StyledText;

import java.util.Arrays;

public class BestSellerUtil {
    private static final String BEST_SELLER_BADGE_FORECOLOR = "FFFFFF";
    /**
     * The private constructor keeps this stateless helper from being instantiated.
     */
    private BestSellerUtil(){}

    public static NativeBadge buildNativeBadge(String bestSellerBadgeId) {
        NativeBadge bestSellerBadge = new NativeBadgeEntity();

        StyledTextEntity badgeText = new StyledTextEntity();
        badgeText.setText(bestSellerBadgeId);

        // The cast makes Arrays.asList produce a fixed-size, one-element List of StyledText rather
        // than of StyledTextEntity.
        bestSellerBadge.setBadgeText(Arrays.asList((StyledText) badgeText));
        bestSellerBadge.setTextColor(BEST_SELLER_BADGE_FORECOLOR);
        return bestSellerBadge;
    }

}
