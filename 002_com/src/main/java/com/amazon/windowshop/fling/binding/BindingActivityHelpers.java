package com.amazon.windowshop.fling.binding;

/**
 * What fling needs to know of the page it runs on.
 */
public interface BindingActivityHelpers {

    /** @return the ASIN of the product page shown, or null on any other page */
    String getAsin();

    String getPageType();

    void setPageType(String pageType);
}
