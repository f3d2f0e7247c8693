package com.amazon.shopkit.service.localization.referrer;

/**
 * Takes the marketplace that the customer was referred to, from the install referrer or from a
 * page, so the app can offer it.
 */
public interface MShopLOPReferralHandler {

    /**
     * Listens to the pages the customer loads for a referral.
     */
    void listenCXLoad();

    /**
     * Takes the referral of the install referrer broadcast.
     */
    void listenBroadcast(String referralValue);

    /**
     * Ends the referral feature and drops what it kept.
     */
    void featureCleanUp();
}
