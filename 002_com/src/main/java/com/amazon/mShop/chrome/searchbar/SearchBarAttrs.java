/*
 * Extends the base widget attributes built from an RDC item with a nested attribute set for the
 * search box that sits inside the bar.
 */
package com.amazon.mShop.chrome.searchbar;

import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCItem;

public class SearchBarAttrs extends WidgetAttributes {

    /**
     * Null until setSearchBoxAttrs is called.
     */
    private WidgetAttributes searchBoxAttrs;


    public SearchBarAttrs(ChromeRDCItem rdcItem)
    {
        super(rdcItem);
    }

    public WidgetAttributes getSearchBoxAttrs()
    {
        return searchBoxAttrs;
    }

    public void setSearchBoxAttrs(WidgetAttributes attr)
    {
        searchBoxAttrs = attr;
    }
}
