package com.amazon.vsearch.packagexray.shippinglabel.pisa;

/**
 * <code>PISAShipmentInfoResponseCode</code> is the error or response code status mapping to the PISA Shipment information
 *
 */
public class PISAShipmentInfoResponseCode {

    /**
     * Successful PISA response code
     */
    static final int PISA_SHIPMENT_INFO_RESPONSE_CODE_SUCCESS = 0;

    /**
     * Shipment Id decryption failure PISA response code
     */
    static final int PISA_SHIPMENT_INFO_RESPONSE_CODE_SHIPMENT_ID_DECRYPT_FAILURE = 1;

    /**
     * PISA response code when it doesnt find the resulting orders
     */
    static final int PISA_SHIPMENT_INFO_RESPONSE_CODE_NO_ORDERS_FOUND = 2;

    /**
     * Customer Id decryption failure PISA response code
     */
    static final int PISA_SHIPMENT_INFO_RESPONSE_CODE_CUSTOMER_ID_DECRYPT_FAILURE = 3;

    /**
     * PISA response code when there is an error in the requested and response Customer ID/(DID)
     * Direct ID
     */
    static final int PISA_SHIPMENT_INFO_RESPONSE_CODE_MISMATCH = 4;

    /**
     * PISA response code when the Direct ID is missing
     */
    static final int PISA_SHIPMENT_INFO_DIRECTID_MISSING = 5;

    /**
     * PISA response code when the Shipment barcode is missing
     */
    static final int PISA_SHIPMENT_INFO_SHIPMENT_BARCODE_MISSING = 6;

    /**
     * PISA response code when there is a registry mismatch
     */
    static final int PISA_SHIPMENT_INFO_RESPONSE_CODE_REGISTRY_MISMATCH = 7;
}
