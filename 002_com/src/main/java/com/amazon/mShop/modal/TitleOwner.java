package com.amazon.mShop.modal;

/**
 * A view that shows a page title, set from the page's script results.
 */
public interface TitleOwner {

    /**
     * Sets the title and shows it.
     *
     * @param title the title to show; never empty
     */
    void setTitleAndDisplay(String title);
}
