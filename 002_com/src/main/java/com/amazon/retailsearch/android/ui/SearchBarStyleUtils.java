package com.amazon.retailsearch.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.amazon.mShop.ui.ClearableEditText;

/**
 * A utility class containing static methods that are helpful for search bar styling.
 *
 */
public class SearchBarStyleUtils {

    /**
     * Styles the provided search bar ViewGroup, and EditText using the provided style properties and context/resources.
     *
     * @param searchBarStyleProps    The search bar style properties to apply to the provided ViewGroup and EditText.
     * @param searchBar              The search bar ViewGroup to style.
     * @param searchBarEditText      The EditText within the search bar ViewGroup to style.
     * @param context                The context to use when styling the search bar.
     */
    public static void styleSearchBar(final SearchBarStyleProperties searchBarStyleProps,
                                      final ViewGroup searchBar, final EditText searchBarEditText,
                                      final Context context) {
        final Resources resources = context.getResources();

        // Background
        searchBar.setBackgroundColor(ContextCompat
                .getColor(context, searchBarStyleProps.getContainerBackgroundColorId()));
        // Zero means no background resource, so the solid color set above stays in place.
        if (searchBarStyleProps.getContainerBackgroundResourceId() != 0) {
            // If there is a background resource (e.g. bg gradient) then override the solid color.
            searchBar.setBackgroundResource(searchBarStyleProps.getContainerBackgroundResourceId());
        }

        // Margins
        searchBar.setPadding(resources
                .getDimensionPixelOffset(searchBarStyleProps.getMarginLeftDimenId()), resources
                .getDimensionPixelOffset(searchBarStyleProps.getMarginTopDimenId()), resources
                .getDimensionPixelOffset(searchBarStyleProps.getMarginRightDimenId()), resources
                .getDimensionPixelOffset(searchBarStyleProps.getMarginBottomDimenId()));

        // Search text box and search icon
        searchBarEditText.setBackgroundResource(searchBarStyleProps
                .getSearchBarTextBackroundDrawableId());
        // The icon goes in the start slot, so it sits left in left-to-right layouts and right in
        // right-to-left ones; the zeros leave the other slots empty.
        searchBarEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                searchBarStyleProps.getSearchIconDrawableId(), 0, 0, 0);
        // This is the gap between the search icon and the text.
        searchBarEditText.setCompoundDrawablePadding(resources
                .getDimensionPixelOffset(searchBarStyleProps.getSearchIconPaddingDimenId()));
        // A null typeface leaves the EditText's current typeface unchanged.
        if (searchBarStyleProps.getTypeface() != null) {
            searchBarEditText.setTypeface(searchBarStyleProps.getTypeface());
        }
        // getDimension already returns density-scaled pixels, so the size is set in raw pixels to
        // avoid scaling twice.
        searchBarEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
                .getDimension(searchBarStyleProps.getTextSizeDimenId()));
        searchBarEditText.setHintTextColor(ContextCompat
                .getColor(context, searchBarStyleProps.getHintTextColorId()));
        // Only ClearableEditText has a clear button; a plain EditText skips this padding.
        if(searchBarEditText instanceof ClearableEditText) {
            ((ClearableEditText) searchBarEditText).setClearTextButtonPadding(resources
                    .getDimensionPixelOffset(
                            searchBarStyleProps.getClearTextButtonPaddingLeftDimenId()), resources
                    .getDimensionPixelOffset(
                            searchBarStyleProps.getClearTextButtonPaddingRightDimenId()));
        }

        // Search text paddings
        final int paddingStartPixels = resources
                .getDimensionPixelOffset(searchBarStyleProps.getTextPaddingLeftDimenId());
        // getDimensionPixelOffset truncates rather than rounds, e.g. 7.5px becomes 7.
        final int paddingTopPixels = resources
                .getDimensionPixelOffset(searchBarStyleProps.getTextPaddingTopDimenId());
        final int paddingEndPixels = resources
                .getDimensionPixelOffset(searchBarStyleProps.getTextPaddingRightDimenId());
        final int paddingBottomPixels = resources
                .getDimensionPixelOffset(searchBarStyleProps.getTextPaddingBottomDimenId());
        // Set after setBackgroundResource because a background drawable with its own padding
        // replaces the view's padding; reversing the order could lose these values.
        searchBarEditText.setPadding(paddingStartPixels, paddingTopPixels, paddingEndPixels,
                paddingBottomPixels);
    }

}
