/*
 * Turns decoded data matrix codes into user-facing actions. The decode listener hands each code to
 * the interactor, which answers later through one of the callbacks here. A public code shows an
 * info message, a private code opens its landing page in a web view, an unknown code only counts a
 * metric, and failures surface as a server error. Two flags record which code kinds were seen
 * during a session. onFinishSession reports one summary metric from those flags and then clears
 * them.
 */
package com.amazon.mShop.search.viewit.datamatrix;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ScanItError;
import com.amazon.mShop.search.viewit.ViewItMetricHelper;
import com.amazon.mShop.search.viewit.common.RecognitionPresenter;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.common.ScanItObjectDecodeListener;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.valrorel.android.engine.library.objectinfo.FlowDataMatrixObjectInfo;

public class AuthCodeRecognitionPresenter extends RecognitionPresenter<FlowDataMatrixObjectInfo> implements AuthCodeRecognitionListener {

    private Context mContext;
    private ScanItCommonView mScanItCommonView;
    private ViewItMetricHelper mMetricHelper;
    private MetricsLogger mMetricsLogger;
    private AuthCodeInteractor mInteractor;
    /**
     * Both flags are set only by the success callbacks, and are read and cleared only in
     * onFinishSession.
     */
    private boolean publicAuthCodeScanned = false;
    private boolean privateAuthCodeScanned = false;

    public AuthCodeRecognitionPresenter(Context context, ScanItCommonView scanItCommonView) {
        // The interactor is always the mShop implementation, and every recognize call passes this
        // presenter as its listener.
        mInteractor = new MShopAuthCodeInteractor();
        this.mContext = context;
        mScanItCommonView = scanItCommonView;
        mMetricHelper = ScanItApplication.getMetricsHelper();
        mMetricsLogger = MetricsLogger.getInstance();
    }

    @Override
    public ScanItObjectDecodeListener<FlowDataMatrixObjectInfo> getDecodeListener() {
        return new ScanItObjectDecodeListener<FlowDataMatrixObjectInfo>(mScanItCommonView) {
            @Override
            public void onObjectDecode(FlowDataMatrixObjectInfo info) {
                // Recognition only starts a request here, so the CPU metric is logged before any
                // result arrives through the callbacks.
                AuthCodeRecognitionPresenter.this.recognize(info.getDataMatrixCode());
                mMetricHelper.logCPUArchitectureMetrics("AuthScan.Success.CPUArch.");
            }
        };
    }

    public void recognize(String dataMatrixCode) {
        mInteractor.recognize(dataMatrixCode, this);
    }

    public void onFinishSession() {
        reportSessionMetrics();
        // The reset has to come after reportSessionMetrics, or the summary for this session would
        // be lost.
        this.publicAuthCodeScanned = false;
        this.privateAuthCodeScanned = false;

    }

    @Override
    public void onRecognizedPublicAuthCode(String message, String imageUrl) {
        // A null or empty server message falls back to the default dialog text from resources, so
        // the error branch below runs only if that lookup itself yields null.
        if(TextUtils.isEmpty(message)){
            message = mContext.getResources().getString(R.string.view_it_public_data_matrix_info_dialog_message);
        }
        if (message == null) {
            onError();
        } else {
            mScanItCommonView.showInfo(message);
            this.publicAuthCodeScanned = true;
            mMetricHelper.logCountMetricsPerSession("PublicCodeSession", 1);
        }
    }

    @Override
    public void onRecognizedPrivateAuthCode(String landingUrl) {
        // Only a null URL counts as an error, so an empty string is still passed to the web view.
        if (landingUrl == null) {
            onError();
        } else {
            mScanItCommonView.openWebView(landingUrl, RefMarker.PRIVATE_AUTH_CODE_REF_MARKER.getMetricName(), 250);
            mMetricsLogger.logAuthSuccessToClickStream();
            this.privateAuthCodeScanned = true;
            mMetricHelper.logCountMetricsPerSession("PrivateCodeSession", 1);
        }
    }

    @Override
    public void onRecognizedUnknownAuthCode() {
        // No session flag is set here, so unknown codes never affect the session summary
        // categories.
        mMetricHelper.logCountMetricsPerSession("UnknownCodeSession", 1);
        mScanItCommonView.onFinishObjectDecodeHandling();
    }

    @Override
    public void onError() {
        // Every failure, including a null message or URL from the server, reaches the view as a
        // server error.
        mScanItCommonView.onError(ScanItError.ERROR_SERVER);
    }

    @Override
    public void onCancelled() {
        mScanItCommonView.onCancelled();
    }

    private void reportSessionMetrics() {
        // The categories are exclusive. A session with both kinds logs only the combined metric,
        // and a session with neither kind, or only unknown codes, logs nothing.
        if(publicAuthCodeScanned && privateAuthCodeScanned){
            mMetricHelper.logCountMetricsPerSession("SessionsWithPublicPrivateCodes", 1);
        } else if (publicAuthCodeScanned){
            mMetricHelper.logCountMetricsPerSession("SessionsWithPublicOnlyCodes", 1);
        } else if (privateAuthCodeScanned){
            mMetricHelper.logCountMetricsPerSession("SessionsWithPrivateOnlyCodes", 1);
        }
    }
}
