package com.amazon.mShop.search.viewit.qrcode;

/**
 * Enumeration of potential QR code errors. For metrics logging purposes
 */

public enum QRCodeErrorType {
    /**
     * Each value maps to one counter and one click-stream log in
     * QRCodeRecognitionPresenter.onError.
     */
    INVALID_HTTP_URL, // qr code url starts with http, not https
    INVALID_SCHEME, // qr code url does not start with https or http
    NON_AMAZON_HOST, // qr code url does not point to amazon site
    AMAZON_HOST_ACROSS_LOCALE, // qr code url points to another amazon site of different locale
    VALIDATION_FAILED, // internal error or qr code result is not a valid url
}
