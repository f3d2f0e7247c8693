/*
 * Failure kinds a shipping label scan or lookup reports to the scan screen.
 */
package com.amazon.vsearch.packagexray.shippinglabel;

public enum ShippingLabelError {
    ERROR_NETWORK,
    ERROR_SHIP_LABEL_DECRYPT_FAILURE,
    ERROR_SHIP_NO_ORDER_FOUND,
    ERROR_CUSTOMER_ID_DECRYPT_FAILURE,
    ERROR_CODE_MISMATCH_FAILURE,
    ERROR_TIMEOUT
}
