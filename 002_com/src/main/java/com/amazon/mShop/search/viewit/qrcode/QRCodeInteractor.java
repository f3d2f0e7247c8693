package com.amazon.mShop.search.viewit.qrcode;

/**
 * QR code related interactor
 */

public interface QRCodeInteractor {

    /**
     * Business logic for validating the decoded QR code result that signals success or
     * error using the provided listener
     * @param decodedQRCode decoded QR code result
     * @param listener Listener that is invoked with the validation result
     */
    void validate(String decodedQRCode, QRCodeValidationListener listener);

}
