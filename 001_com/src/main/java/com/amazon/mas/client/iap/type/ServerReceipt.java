/*
 * Holds one receipt from the purchase service as nine fields that are set once in the constructor
 * and only read afterwards. Nothing is checked, so any of them may be null.
 */
package com.amazon.mas.client.iap.type;

import java.io.Serializable;
import java.util.Date;

/**
 * A receipt as the purchase service returns it for an order.
 */
public class ServerReceipt implements Serializable {

    /**
     * Kept fixed so that serialized receipts stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String receiptId;

    private final ProductIdentifier productId;

    private final String sku;

    private final ProductIdentifier appId;

    private final IAPItemType productType;

    private final String purchaseToken;

    private final Date purchaseDate;

    private final Date cancelDate;

    private final String signature;

    /**
     * Stores each argument as given; the two Date objects are not copied, so a caller that later
     * changes one changes this receipt too.
     */
    public ServerReceipt(final String receiptId, final ProductIdentifier productId, final String sku,
            final ProductIdentifier appId, final IAPItemType productType, final String purchaseToken,
            final Date purchaseDate, final Date cancelDate, final String signature) {
        this.receiptId = receiptId;
        this.productId = productId;
        this.sku = sku;
        this.appId = appId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseDate = purchaseDate;
        this.cancelDate = cancelDate;
        this.signature = signature;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public ProductIdentifier getProductId() {
        return productId;
    }

    public String getSku() {
        return sku;
    }

    public ProductIdentifier getAppId() {
        return appId;
    }

    public IAPItemType getProductType() {
        return productType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public Date getCancelDate() {
        return cancelDate;
    }

    public String getSignature() {
        return signature;
    }
}
