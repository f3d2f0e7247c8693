package com.amazon.mShop.messageUs;

import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.urlrules.NavigationRequest;

/**
 * The message-us page of a request, in the app's web fragment.
 */
public class MessageUsFragmentGenerator extends MShopWebFragmentGenerator {

    public MessageUsFragmentGenerator(final NavigationRequest navigationRequest) {
        super(navigationRequest);
    }
}
