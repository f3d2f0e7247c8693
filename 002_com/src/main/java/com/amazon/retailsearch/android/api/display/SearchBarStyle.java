package com.amazon.retailsearch.android.api.display;

import com.amazon.mShop.searchentry.impl.display.DefaultSearchBarStyleProperties;

/**
 * The style of a search bar that retail search hands to {@code SearchBarStyleUtils}: resource ids of
 * its margins, paddings, colours and text size, starting from the search entry's defaults.
 */
public class SearchBarStyle extends DefaultSearchBarStyleProperties {
}
