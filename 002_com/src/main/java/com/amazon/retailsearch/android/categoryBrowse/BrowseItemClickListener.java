package com.amazon.retailsearch.android.categoryBrowse;

/**
 * Told when a department of the category browse popup is chosen.
 */
public interface BrowseItemClickListener {

    /**
     * @param browseUrl the address of the chosen department
     * @return whether the click was handled
     */
    boolean onItemClick(String browseUrl);
}
