/*
 * Builds gift card redeem URLs by putting the current marketplace's secure web host in front of
 * the redeem path, with or without an empty claimCode query.
 */
package com.amazon.vsearch.giftcardutils;

import com.amazon.vsearch.dagger.A9VSDaggerModule;

public class GiftCardUrlDecoderHelper {
    public final static String REDEEM_GIFT_CARD  = "/gc/redeem";
    /**
     * Resolves to "/gc/redeem?claimCode=", which ends at "=" so a code appended after it becomes
     * the parameter value.
     */
    public final static String REDEEM_GIFT_CARD_CLAIM_CODE = String.format("%s%s",
            REDEEM_GIFT_CARD, "?claimCode=");

    private static String getMarketPlaceHostUrl() {
        String marketplaceUrl;
        marketplaceUrl = A9VSDaggerModule.getSubcomponent().getLocalization()
                .getCurrentMarketplace().getSecureWebViewHost();
        return marketplaceUrl;
    }

    public static String getGiftCardRedeemCodeUrl() {
        return String.format("%s%s", getMarketPlaceHostUrl(), REDEEM_GIFT_CARD_CLAIM_CODE);
    }

    public static String getGiftCardRedeemUrl() {
        return String.format("%s%s", getMarketPlaceHostUrl(), REDEEM_GIFT_CARD);
    }

}
