package com.amazon.mShop.search.viewit.qrcode;

import android.net.Uri;

import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;

/**
 * mShop QR code related interactor
 */
public class MShopQRCodeInteractor implements QRCodeInteractor {
    private final static String TAG = "ScanIt"
            + MShopQRCodeInteractor.class.getSimpleName();

    private QRCodeValidationListener mListener;

    /**
     * Validate the decoded QR code result
     *
     * @param decodedQRCode decoded QR code result
     * @param listener Listener that is invoked with the validation result
     */
    @Override
    public void validate(String decodedQRCode, QRCodeValidationListener listener) {
        // Must be set before validateUri runs, because every error path reports through this
        // field, not the argument.
        mListener = listener;
        // Only success is reported here; every failure has already gone to onError inside
        // validateUri.
        if (validateUri(decodedQRCode)) {
            listener.onValidated(decodedQRCode);
        }
    }

    private boolean validateUri(String decodedQRCode) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(decodedQRCode);
            String scheme = uri.getScheme();
            uri.getQuery(); // ensure we have a valid URL
            // The check is case-sensitive, so "HTTPS" fails here, misses the case-insensitive http
            // check below and is reported as INVALID_SCHEME.
            boolean isValidScheme = (!Util.isEmpty(scheme) && scheme.equals("https"));
            if (!isValidScheme) {
                // qrcode scheme should be https
                if (scheme.equalsIgnoreCase("http")) {
                    mListener.onError(decodedQRCode, QRCodeErrorType.INVALID_HTTP_URL);
                } else {
                    mListener.onError(decodedQRCode, QRCodeErrorType.INVALID_SCHEME);
                }
            } else {
                // ensure that amazon url is valid and of the current locale
                if (!WebUtils.isSupportedAmazonHost(uri)) { // ensure valid amazon URL
                    mListener.onError(decodedQRCode, QRCodeErrorType.NON_AMAZON_HOST);
                } else if (!isSameLocale(uri)) {
                    // This is reached only for supported hosts, so a host outside that set reports
                    // NON_AMAZON_HOST whatever its locale.
                    mListener.onError(decodedQRCode, QRCodeErrorType.AMAZON_HOST_ACROSS_LOCALE);
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            // signal error if decoded result is not uri
            mListener.onError(decodedQRCode, QRCodeErrorType.VALIDATION_FAILED);
        }
        return result;
    }

    // ensure that locale of the uri matches the current application locale
    private boolean isSameLocale(Uri uri) {
        boolean isSame = false;
        String uriLocaleName = PublicURLProcessor.getLocaleNameFromUri(uri);
        // A URI with no locale name never matches and is reported as AMAZON_HOST_ACROSS_LOCALE.
        if (!Util.isEmpty(uriLocaleName)) {
            String currLocaleName = AppLocale.getInstance().getCurrentLocaleName();
            // Any two CA locales count as the same, so a CA URI passes while the app uses a
            // different CA locale.
            if (uriLocaleName.equals(currLocaleName)
                    || ( AppLocale.isLocaleOfCA(uriLocaleName)
                    && AppLocale.isLocaleOfCA(currLocaleName))) { // enable scanning across CA sites
                isSame = true;
            }
        }

        return isSame;
    }
}
