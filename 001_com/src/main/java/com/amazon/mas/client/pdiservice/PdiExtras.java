/*
 * Aliases PurchaseRequest's ASIN and version extra keys, so PDI intents use the same keys.
 */
package com.amazon.mas.client.pdiservice;

import com.amazon.mas.client.purchaseservice.PurchaseRequest;

public final class PdiExtras {
    public static final String PDI_APP_ASIN = PurchaseRequest.EXTRA_ASIN;
    public static final String PDI_APP_VERSION = PurchaseRequest.EXTRA_VERSION;

    private PdiExtras() {}
}
