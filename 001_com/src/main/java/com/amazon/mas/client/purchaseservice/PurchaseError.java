package com.amazon.mas.client.purchaseservice;

/**
 * Known purchase errors for android purchase service.
 * 
 * This enum holds all known purchase errors that may be returned by the DPE.
 * As JSON owns the control of this class, this is used to enhance the readability
 * of the error codes inside the purchase service package but should be additionally
 * converted back to JSON string to support parsing.
 * 
 */
public enum PurchaseError {

    // This enum string needs to map to the exact string received from DPE over
    // JSON.
    NO_ERROR("NoError"),
    ORDER_PLACEMENT_ERROR("OrderPlacementError"),
    BILLING_ADDRESS_ERROR("BillingAddressError"),
    PAYMENT_INSTRUMENT_ERROR("PaymentInstrumentError"),
    INVALID_CPF_ERROR("InvalidCPFError"),
    VERSION_CONSISTENCY_ERROR("VersionConsistencyError"),
    PRICE_CONSISTENCY_ERROR("PriceConsistencyError"),
    AVAILABILITY_ERROR("AvailabilityError"),
    GEO_LOCATION_ERROR("GeoLocationError"),
    DUPLICATE_ORDER_ERROR("DuplicateOrderError"),
    ALREADY_ENTITLED("AlreadyEntitled"),
    MARKETPLACE_CONSISTENCY_ERROR("MarketplaceConsistencyError"),
    UNKNOWN("Unknown"),
    COMPATIBILITY_ERROR("CompatibilityError"),
    CATALOG_ERROR("CatalogError"),
    PURCHASE_FAILURE_INSUFFICIENT_ZEROES("InsufficientZeroesError"),
    UNAUTHORIZED_ACCOUNT("UnauthorizedAccount"),
    ZEROES_ELIGIBILITY_ERROR("ZeroesEligibilityError"),
    ZEROES_SERVICE_ERROR("ZeroesServiceError"),
    ZEROES_INVALID_LOCATION_ERROR("ZeroesInvalidLocationError"),
    ZEROES_DAILY_PURCHASE_LIMIT("ZeroesDailyPurchaseLimit"),
    /**
     * These two are not read from the server. PurchaseResponse sets them when the cause of a local
     * exception is a WebHttpException or an IOException.
     */
    PURCHASE_HTTP_ERROR("PurchaseHttpError"),
    PURCHASE_IO_EXCEPTION("PurchaseIOException"),
    GET_SUMMARY_FAILURE("PurchaseGetSummaryFailure"),
    GET_PRODUCT_METADATA_FAILURE("PurchaseGetProductMetadataFailure"),
    PENDING_CUSTOMER_NOT_ENTITLED("PurchasePendingCustomerNotEntitled"),
    NOT_IN_LOCKER_NAME("NotInLocker"),
    CUSTOMER_DATA_ERROR("PurchaseCustomerDataError"),
    INCONSISTENT_COR_ERROR("InconsistentCorError"),
	PURCHASE_GENERAL_FAILURE("PurchaseGeneralFailure"),
    BLACKLISTED_CUSTOMER_ERROR("BlacklistedCustomerError"),
	KINDLE_FREETIME_PURCHASE_ERROR("KindleFreeTimePurchaseError"),
	ACCOUNT_STATUS_ERROR("AccountStatusError");

	
    /**
     * This must match the server's string exactly. PurchaseResponse counts a purchase as
     * successful only when the errors equal NO_ERROR's key.
     */
    private final String jsonKey;

    PurchaseError(String jsonKey) {
        this.jsonKey = jsonKey;
    }
    
    /**
     * @return String representation of the enum to be used when parsing DPE response object
     * to instance of purchase error
     */
    public String jsonKey() {
    	// Callers compare this with equals, so spelling and case matter.
    	return jsonKey;
    }
}
