/*
 * Holds one payment event as a flat set of nullable text fields that start null and are set one at
 * a time, so an event can be filled in steps and any field left unset stays null. Values that are
 * numbers or flags elsewhere, such as the amount, the latency and the rooted and debug flags, are
 * kept as text here too.
 */
package com.amazon.mShop.kuber.dto

/**
 * An intent payment event as it is published to Nexus; its fields are written as they are named.
 */
class NexusEvent {
    var timestamp: String? = null
    var messageId: String? = null
    var requestId: String? = null
    var merchantVPA: String? = null
    var merchantId: String? = null
    var merchantName: String? = null
    var merchantType: String? = null
    var merchantCategoryCode: String? = null
    var subMerchantName: String? = null
    var customerId: String? = null
    var transactionId: String? = null
    var transactionReferenceId: String? = null
    var transactionAmount: String? = null
    var transactionCurrency: String? = null
    var paymentInstrument: String? = null
    var paymentInstrumentIssuer: String? = null
    var paymentInstrumentIssuingNetwork: String? = null
    var usecaseName: String? = null
    var pageType: String? = null
    var operationName: String? = null
    var operationSource: String? = null
    var operationSourceType: String? = null
    /**
     * The latency is held as text like every other field; this class neither measures nor converts
     * it, so the value is whatever text was assigned.
     */
    var operationLatency: String? = null
    var action: String? = null
    var responseStatus: String? = null
    var responseCode: String? = null
    var clientURL: String? = null
    var stitchingId: String? = null
    var applicationSource: String? = null
    var networkType: String? = null
    var deviceModel: String? = null
    var deviceManufacturer: String? = null
    var isDeviceRooted: String? = null
    var isDebugApp: String? = null
    var additionalField1: String? = null
    var additionalField2: String? = null
    var additionalField3: String? = null
}
