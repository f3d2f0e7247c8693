package com.amazon.mShop.search.viewit.results;

/**
 * TextListPresenter presents a list of text that the user can select.
 */
public interface TextListPresenter extends TextListEventListener {

}
