/*
 * Decides which error view, if any, to show for an HTTP response error raised by a web view. The
 * single apply method returns null for anything that is not an HttpResponseError. Otherwise it
 * starts from a no-view configuration and keeps it for non-main-frame errors and errors without a
 * status code. For the rest, it picks a retry or go-home "something went wrong" view by status
 * code, and a weblab treatment can suppress the view for Gateway server errors.
 */
package com.amazon.mShop.error;

import android.content.Context;
import android.webkit.WebView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mobile.error.log.AppError;
import com.amazon.mobile.error.view.AppErrorViewConfiguration;
import com.amazon.mobile.error.view.AppErrorViewConfigurationProducer;
import com.amazon.mobile.error.view.AppErrorViewRule;
import com.amazon.mobile.error.view.AppErrorViewType;
import com.amazon.mobile.error.view.NoneViewBuilder;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.Map;

public class HttpResponseErrorViewRule implements AppErrorViewRule {
    private Context context;
    private WebView webView;
    private AppErrorViewConfigurationProducer viewConfigurationProducer =
            AppErrorViewConfigurationProducer.getInstance();

    private static final int STATUS_CODE_BAD_REQUEST = 400;
    private static final int STATUS_CODE_SERVICE_ERROR = 500;
    private static final int STATUS_CODE_REQUEST_TIMEOUT = 408;
    private static final int STATUS_CODE_SERVICE_UNAVAILABLE = 503;
    private static final String RESPONSE_FROM_SHOPPING_PORTAL = "x-amzn-response-via";

    /**
     * The context and web view are stored only to be handed to the producer when it builds a retry
     * or go-home view.
     */
    public HttpResponseErrorViewRule(final Context context, final WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public AppErrorViewConfiguration apply(AppError appError) {
        AppErrorViewConfiguration viewConfiguration;

        if (appError == null || !(appError instanceof HttpResponseError)) {
            return null;
        }

        // This NONE configuration is the fallback result for every path below that does not
        // replace it.
        viewConfiguration = ((NoneViewBuilder) AppErrorViewConfiguration.getBuilder(AppErrorViewType.NONE)).build();

        if (!(boolean)appError.getErrorField(HttpResponseError.IS_MAIN_FRAME)) {
            return viewConfiguration;
        }

        if (appError.getErrorField("errorCode") != null) {
            String legacyCode = (String)appError.getErrorField(HttpResponseError.LEGACY_CODE);
            int statusCode = (int)appError.getErrorField("errorCode");
            Map<String, String> headers =
                    (Map<String, String>)appError.getErrorField(HttpResponseError.HEADERS);
            // Only the header's presence matters, not its value, and it affects only the T2 branch
            // below.
            boolean ifResponseFromShoppingPortal = headers != null ?
                    headers.containsKey(RESPONSE_FROM_SHOPPING_PORTAL) : false;
            String url = (String)appError.getErrorField(HttpResponseError.REQUESTED_URL);
            String pageType = PageTypeHelper.getPageType(url);
            // For example, a 502 on a Gateway page returns NONE under treatment T1, but under T2
            // only when the shopping-portal header is present.
            if (pageType.equals("Gateway") && statusCode >= STATUS_CODE_SERVICE_ERROR) {
                // Gateway server errors show no error view when the static fallback page weblab is on
                if ("T1".equals(Weblabs.getWeblab(R.id.SHOW_GW_STATIC_FALLBACK_PAGE).triggerAndGetTreatment())
                        || (ifResponseFromShoppingPortal
                        && "T2".equals(Weblabs.getWeblab(R.id.SHOW_GW_STATIC_FALLBACK_PAGE).triggerAndGetTreatment()))) {
                    return viewConfiguration;
                }
            }
            // For example, 408 and 503 get a retry view, while 404 or 500 get go-home. A 302 falls
            // below 400 and keeps NONE.
            if (statusCode == STATUS_CODE_REQUEST_TIMEOUT ||
                    statusCode == STATUS_CODE_SERVICE_UNAVAILABLE) {
                viewConfiguration = viewConfigurationProducer
                        .getSomethingWentWrongRetryViewConfig(context, webView, legacyCode);
            } else if (statusCode >= STATUS_CODE_BAD_REQUEST) {
                viewConfiguration = viewConfigurationProducer
                        .getSomethingWentWrongGoHomeViewConfig(context, webView, legacyCode);
            }
        }

        return viewConfiguration;
    }
}
