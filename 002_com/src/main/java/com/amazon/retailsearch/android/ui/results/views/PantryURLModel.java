package com.amazon.retailsearch.android.ui.results.views;

/**
 * A link that a pantry add-to-cart response recommends: the URL and the text that shows it.
 */
public class PantryURLModel {
    private String mUrl;
    private String mTextToShow;

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTextToShow(String textToShow) {
        mTextToShow = textToShow;
    }
}
