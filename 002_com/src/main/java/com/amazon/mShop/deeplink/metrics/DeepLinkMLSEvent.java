package com.amazon.mShop.deeplink.metrics;

import com.amazon.mShop.metrics.events.MShopMLSAvroEventBase;
import com.amazon.mShop.metrics.events.core.DeepLink;

/**
 * The event that logs the outcome of a deep link, under the schema id that its record names.
 */
public class DeepLinkMLSEvent extends MShopMLSAvroEventBase {

    public DeepLinkMLSEvent(final DeepLink deepLink) {
        super(Consts.PRODUCER_ID, deepLink.schemaId.toString());
        init(deepLink);
    }
}
