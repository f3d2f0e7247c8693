/*
 * Callbacks for the default intro dialog's start, cancel and typed-search choices.
 */
package com.amazon.mShop.search.viewit.aitl;

public interface AskAmazonIntroUserActionListener {
    void onStartAskAmazon();

    void onCancelAskAmazon();

    void onTextSearchRequested();
}
