/*
 * Turns a decoded QR code into either an opened web page or a logged error. The constructor builds
 * the decode listener. Its onObjectDecode logs recognition and passes the code text to validate,
 * which hands it to MShopQRCodeInteractor with this presenter as the callback. The interactor
 * answers through onValidated, which logs and opens the URL in the shared view, or through
 * onError, which logs by error type and then tells the view that decode handling is done.
 */
package com.amazon.mShop.search.viewit.qrcode;

import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.common.RecognitionPresenter;
import com.amazon.mShop.search.viewit.common.ScanItObjectDecodeListener;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.valrorel.android.engine.library.objectinfo.FlowQrCodeObjectInfo;

/**
 * QR code recognition presenter to handle QR code recognition and input validation
 */

public class QRCodeRecognitionPresenter extends RecognitionPresenter<FlowQrCodeObjectInfo> implements QRCodeValidationListener {
    private ScanItObjectDecodeListener<FlowQrCodeObjectInfo> mDecodeListener;
    private ScanItCommonView mScanItCommonView;
    private MetricsLogger mMetricsLogger;
    /**
     * Created in the constructor as MShopQRCodeInteractor, which calls back onValidated or onError
     * on the listener passed to validate.
     */
    private QRCodeInteractor mInteractor;

    public QRCodeRecognitionPresenter(ScanItCommonView scanItCommonView) {
        mScanItCommonView = scanItCommonView;
        mMetricsLogger = MetricsLogger.getInstance();
        mInteractor = new MShopQRCodeInteractor();

        // Must come after mScanItCommonView is assigned, since the listener is constructed with
        // that view.
        initDecodeListener();
    }

    /**
     * Validate QR code
     * @param decodedQRCode the decoded QR code result from Flow
     */
    public void validate(String decodedQRCode) {
        mInteractor.validate(decodedQRCode, this);
    }

    @Override
    public ScanItObjectDecodeListener<FlowQrCodeObjectInfo> getDecodeListener() {
        return mDecodeListener;
    }

    @Override
    public void onValidated(String validatedQRCode) {
        // open the validated result as a hyperlink
        mMetricsLogger.logQRCodeValidated();
        mMetricsLogger.logQRCodeSuccessToClickStream();
        mMetricsLogger.logValidatedQRCodeContentToClickStream(validatedQRCode);
        mDecodeListener.triggerUIDecodeNotification();
        // Passes a fixed ref marker and 0L as the last argument; unlike onError, this path does
        // not call onDecodedObjectHandled.
        mScanItCommonView.openWebView(validatedQRCode, RefMarker.QRCODE_REF_MARKER.getMetricName(), 0L);
        //TODO: ref marker should be captured from the qr code itself
    }

    @Override
    public void onError(String invalidQRCode, QRCodeErrorType qrCodeErrorType) {
        // TODO: provide UI feedback if needed
        switch (qrCodeErrorType) {
            // Each of the five error types logs a counter plus the offending content to the click
            // stream; the cases cover every constant of QRCodeErrorType, so every error reaches
            // one log pair.
            case INVALID_HTTP_URL:
                mMetricsLogger.logQRCodeInvalidHttpUrl();
                mMetricsLogger.logQRCodeInvalidHttpUrlErrorQRCodeContentToClickStream(invalidQRCode);
                break;
            case INVALID_SCHEME:
                mMetricsLogger.logQRCodeInvalidScheme();
                mMetricsLogger.logInvalidSchemeErrorQRCodeContentToClickStream(invalidQRCode);
                break;
            case NON_AMAZON_HOST:
                mMetricsLogger.logQRCodeNonAmazonHost();
                mMetricsLogger.logQRCodeNonAmazonHostErrorQRCodeContentToClickStream(invalidQRCode);
                break;
            case AMAZON_HOST_ACROSS_LOCALE:
                mMetricsLogger.logQRCodeAmazonHostAcrossLocale();
                mMetricsLogger.logQRCodeAmazonHostAcrossLocaleErrorQRCodeContentToClickStream(invalidQRCode);
                break;
            case VALIDATION_FAILED:
                mMetricsLogger.logQRCodeValidationFailed();
                mMetricsLogger.logValidationFailedQRCodeContentToClickStream(invalidQRCode);
                break;
        }
        // Runs for every error type once logging is done, so the view is told that handling of
        // this decoded object has finished.
        onDecodedObjectHandled();
    }

    protected void onDecodedObjectHandled() {
        mScanItCommonView.onFinishObjectDecodeHandling();
    }

    private void initDecodeListener() {
        mDecodeListener = new ScanItObjectDecodeListener<FlowQrCodeObjectInfo>(mScanItCommonView) {
            @Override
            public void onShowCommonViewHelper(FlowQrCodeObjectInfo flowObjectInfo) {
                // do nothing
            }

            @Override
            public void onObjectDecode(FlowQrCodeObjectInfo flowObjectInfo) {
                mMetricsLogger.logQRCodeRecognized();
                // Recognition is logged before validation, so every recognized code is counted
                // even when it later fails validation.
                QRCodeRecognitionPresenter.this.validate(flowObjectInfo.getQrCode());
            }
        };
    }
}
