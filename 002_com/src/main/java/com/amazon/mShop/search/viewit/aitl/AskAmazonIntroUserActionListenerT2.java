package com.amazon.mShop.search.viewit.aitl;

/**
 * Hears the customer's answer in the Ask Amazon dialog that shows the photo taken.
 */
public interface AskAmazonIntroUserActionListenerT2 {

    void onSendPicture();

    void onRetakePicture();

    void onTryAgain();
}
