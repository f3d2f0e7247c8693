package com.amazon.mas.client.iap.challenge;

import android.content.Intent;

/**
 * Entry point for deciding on and running a purchase challenge. doPurchaseChallenge returns
 * nothing, so the outcome arrives only through PurchaseChallengeListener.
 */
public interface IapChallengeProvider {
    public static enum ProductType {
        UNKNOWN,
        DIGITAL,
        PHYSICAL
    }
    public static enum ChallengeType {
        NONE,
        PIN,
        ACCOUNT
    }
    public static enum ChallengeReason {
        NONE,
        FIRST_ORDER,
        DEVICE,
        PRICE,
        FREQUENCY,
        HIGH_RISK
    }
    public static enum FirstTimeAction {
        NONE,
        DONT_REQUIRE_PASSWORD,
        PIN_EXISTS,
        PIN_CREATED,
        PIN_CANCELED
    }

    /**
     * The result carries the challenge type, the reason and the first-time action together, so a
     * caller can tell which check triggered the prompt as well as whether it passed.
     */
    public interface PurchaseChallengeListener {
        /**
         * Called when the user is done with the challenge.
         * @param type corresponds to the type of this challenge
         * @param reason the reason this challenge was triggered
         * @param firstTimeAction what the user did the first time
         * @param success If true, the user completed the challenge successfully. If false, it was cancelled.
         */
        public void onResult(ChallengeType type, ChallengeReason reason, FirstTimeAction firstTimeAction, boolean success);
    }
    
    /**
     * Start a purchase challenge, if necessary.
     * @param productType type of product being purchased
     * @param packageName name of app to authorize purchase for.
     * @param price price to pay for the purchase
     * @param currencyCode currency of price
     * @param userId buyer information of the purchase
     * @param listener Listener to get the result of the challenge.
     */
    public void doPurchaseChallenge(ProductType productType, final String packageName, String price, String currencyCode, 
            final String userId, PurchaseChallengeListener listener);

    /**
     * This is call back onActivityResult of the Activity that has been showing authentication dialog
     * @param requestCode request code of Authentication activity. This same value will pass to this method
     * @param resultCode succesfull or not of authentication activity
     * @param data information of Authentication activity
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
