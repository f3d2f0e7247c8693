package com.amazon.mShop.search.viewit.qrcode;

/**
 * QR code validation listener interface for validation success and failure
 * Validation failure includes the case where URL is decoded but is invalid for any reason
 */
public interface QRCodeValidationListener {
    /**
     * MShopQRCodeInteractor calls exactly one of these per validate call.
     */
    void onValidated(String decodedQrCode);
    void onError(String decodedQrCode, QRCodeErrorType errorType);
}
