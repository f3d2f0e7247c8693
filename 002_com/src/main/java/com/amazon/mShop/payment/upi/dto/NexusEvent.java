/*
 * Holds one UPI event as a bag of text values that are filled only through the setters Lombok
 * generates for each field. The class declares no constructor or getters of its own, so a field
 * stays null until its setter is called.
 */
package com.amazon.mShop.payment.upi.dto;

import lombok.Setter;

/**
 * One UPI intent operation as NexusUtil sends it to Nexus; Jackson writes its fields as they are.
 */
@Setter
public class NexusEvent {
    private String action;
    private String additionalField1;
    private String additionalField2;
    private String additionalField3;
    private String applicationSource;
    private String clientURL;
    private String customerId;
    private String deviceManufacturer;
    private String deviceModel;
    private String isDebugApp;
    /**
     * Flags such as this one and isDebugApp are strings, not booleans, so whatever text the caller
     * sets is what goes out.
     */
    private String isDeviceRooted;
    private String merchantCategoryCode;
    private String merchantId;
    private String merchantName;
    private String merchantType;
    private String merchantVPA;
    private String messageId;
    private String networkType;
    /**
     * Latency, timestamp and amount are strings as well, and the shown code fixes no unit or
     * format for them.
     */
    private String operationLatency;
    private String operationName;
    private String operationSource;
    private String operationSourceType;
    private String pageType;
    private String paymentInstrument;
    private String paymentInstrumentIssuer;
    private String paymentInstrumentIssuingNetwork;
    private String requestId;
    private String responseCode;
    private String responseStatus;
    private String stitchingId;
    private String subMerchantName;
    private String timestamp;
    private String transactionAmount;
    private String transactionCurrency;
    private String transactionId;
    private String transactionReferenceId;
    private String usecaseName;
}
