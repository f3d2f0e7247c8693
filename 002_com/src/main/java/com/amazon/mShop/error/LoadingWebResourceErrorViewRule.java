package com.amazon.mShop.error;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.mobile.error.log.AppError;
import com.amazon.mobile.error.view.AppErrorViewConfiguration;
import com.amazon.mobile.error.view.AppErrorViewConfigurationProducer;
import com.amazon.mobile.error.view.AppErrorViewRule;
import com.amazon.mobile.error.view.AppErrorViewType;
import com.amazon.mobile.error.view.NoneViewBuilder;
import com.amazon.platform.util.Log;

/**
 * This class is responsible for designating the fatal error view to be displayed based on error
 * code in LoadingWebResourceError.
 */
public class LoadingWebResourceErrorViewRule implements AppErrorViewRule {
    /**
     * Log tag, the fully qualified class name.
     */
    private static final String TAG = LoadingWebResourceErrorViewRule.class.getName();

    private Context context;
    private WebView webView;
    private AppErrorViewConfigurationProducer appErrorViewConfigurationProducer;

    /**
     * Count keys passed to MinervaAppErrorMetrics.recordCount.
     */
    static final String MN_APP_ERR_ALL_ERR = "AppErrAllErr";
    static final String MN_APP_ERR_NETWORK_ERR = "AppErrNetworkErr";
    static final String MN_APP_ERR_SUPPRESS_NETWORK_ERR = "AppErrSuppressNetworkErr";
    static final String MN_APP_ERR_NETWORK_ERR_FAILED = "AppErrNetworkErrFailed";

    public LoadingWebResourceErrorViewRule(Context context, WebView webView) {
        this.appErrorViewConfigurationProducer = AppErrorViewConfigurationProducer.getInstance();
        this.context = context;
        this.webView = webView;
    }

    /**
     * if the error is null or not a LoadingWebResourceError
     * @return null
     * if isMainFrame is false in error, meaning user won't see fatal error view, or there is no error code
     * @return AppErrorViewType.NONE
     * if error code is a timeout
     * @return something went wrong retry view
     * if error code is a connect error and no connection is available
     * @return no network retry view
     * if error code is unknown, described as net::ERR_FAILED and raised during service worker navigation preload
     * @return AppErrorViewType.NONE
     * otherwise
     * @return something went wrong go home view
     */
    @Override
    public AppErrorViewConfiguration apply(AppError appError) {
        // Returns null for anything that is not a LoadingWebResourceError.
        if (appError == null || !(appError instanceof LoadingWebResourceError)) {
            return null;
        }

        // The NONE view is the default result. It is returned for sub-frame errors and when
        // errorCode is absent.
        NoneViewBuilder fatalViewBuilder = (NoneViewBuilder)AppErrorViewConfiguration.getBuilder(AppErrorViewType.NONE);
        AppErrorViewConfiguration appErrorViewConfiguration = fatalViewBuilder.build();

        // An unboxing cast that throws NullPointerException if the field is missing. build always
        // sets it, defaulting to false.
        boolean isMainFrame = (boolean)appError.getErrorField(LoadingWebResourceError.IS_MAIN_FRAME);
        Object isSwNavPreloadObject = appError.getErrorField(LoadingWebResourceError.IS_SW_NAV_PRELOAD);
        // A missing isSwNavPreload counts as false.
        boolean isSwNavPreload = isSwNavPreloadObject != null && (boolean)isSwNavPreloadObject;

        if (!isMainFrame) {
            return  appErrorViewConfiguration;
        }
        // Only main-frame errors reach the metrics, so sub-frame errors are never counted.
        MinervaAppErrorMetrics.recordCount(MN_APP_ERR_ALL_ERR);

        Object errorCodeObj = appError.getErrorField("errorCode");
        if (errorCodeObj != null) {
            // The legacy code may be null and is passed through to the view config unchanged.
            String legacyCode = (String) appError.getErrorField(LoadingWebResourceError.LEGACY_CODE);
            // withErrorCode stores an Integer, unboxed here.
            int errorCode = (int) errorCodeObj;
            switch (errorCode) {
                case WebViewClient.ERROR_TIMEOUT:
                    appErrorViewConfiguration = appErrorViewConfigurationProducer.getSomethingWentWrongRetryViewConfig(context,
                            webView, legacyCode);
                    break;
                case WebViewClient.ERROR_CONNECT:
                    // Connectivity is checked when the rule runs, not when the error was built.
                    if (!NetworkManager.getInstance().hasNetwork(context)) {
                        appErrorViewConfiguration = appErrorViewConfigurationProducer.getNoNetworkRetryViewConfig(context,
                                webView, legacyCode);
                    } else {
                        appErrorViewConfiguration = appErrorViewConfigurationProducer.getSomethingWentWrongGoHomeViewConfig(context,
                                webView, legacyCode);
                    }
                    break;
                case WebViewClient.ERROR_UNKNOWN:
                    String errorDescription = (String) appError.getErrorField("errorDescription");
                    // Every ERROR_UNKNOWN is counted as a network error before the description is
                    // checked.
                    MinervaAppErrorMetrics.recordCount(MN_APP_ERR_NETWORK_ERR);
                    if ("net::ERR_FAILED".equals(errorDescription)) {
                        MinervaAppErrorMetrics.recordCount(MN_APP_ERR_NETWORK_ERR_FAILED);
                        // Only an exact "net::ERR_FAILED" raised during service worker navigation
                        // preload returns NONE. Any other ERROR_UNKNOWN falls through to the go
                        // home view.
                        if (isSwNavPreload) {
                            MinervaAppErrorMetrics.recordCount(MN_APP_ERR_SUPPRESS_NETWORK_ERR);
                            Log.d(TAG, "Received AppError with Status Code : " + errorCode + " and Description : "
                                    + errorDescription + " Skipping to App Error Page");
                            return appErrorViewConfiguration;
                        }
                    }
                    // falls through to the go home view
                default:
                    appErrorViewConfiguration = appErrorViewConfigurationProducer.getSomethingWentWrongGoHomeViewConfig(context,
                            webView, legacyCode);
                    break;
            }
        }

        return appErrorViewConfiguration;
    }

}
