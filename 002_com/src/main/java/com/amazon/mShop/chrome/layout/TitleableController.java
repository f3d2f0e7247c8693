package com.amazon.mShop.chrome.layout;

/**
 * A chrome extension that shows a title for the page on screen.
 */
public interface TitleableController {
    /**
     * @param title the title to show; empty to show none
     */
    void setTitle(String title);
}
