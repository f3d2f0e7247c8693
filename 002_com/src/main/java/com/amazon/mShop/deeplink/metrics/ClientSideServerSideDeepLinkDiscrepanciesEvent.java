package com.amazon.mShop.deeplink.metrics;

import com.amazon.mShop.metrics.events.MShopMLSAvroEventBase;
import com.amazon.mShop.metrics.events.core.ClientSideServerSideDeepLinkDiscrepancies;

/**
 * The event that logs a discrepancy between the client side and the server side outcome of a
 * deep link, under the schema id that its record names.
 */
public class ClientSideServerSideDeepLinkDiscrepanciesEvent extends MShopMLSAvroEventBase {

    public ClientSideServerSideDeepLinkDiscrepanciesEvent(final ClientSideServerSideDeepLinkDiscrepancies record) {
        super(Consts.PRODUCER_ID, record.schemaId.toString());
        init(record);
    }
}
