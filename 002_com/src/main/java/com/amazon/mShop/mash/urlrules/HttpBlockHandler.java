/*
 * Stops http navigations that WebViewSecurity says must not load in the WebView, for pages hosted
 * in an MShopWebActivity. It has two error displays, chosen by a static flag in
 * MShopWebViewClient. One is the legacy unrecoverable-error call on the WebView container. The
 * other builds a LoadingWebResourceError, shows it through the activity's error-view handler and
 * may log it. After either display, the target URL is reported to the security metrics and the
 * request is claimed by returning true. In every other case it returns false and does nothing.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.error.AppErrorExceptionLogger;
import com.amazon.mShop.error.LoadingWebResourceError;
import com.amazon.mShop.error.LoadingWebResourceErrorViewRule;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mShop.web.security.WebViewSecurity;
import com.amazon.mobile.error.log.AppErrorLogException;
import com.amazon.mobile.error.view.AppErrorViewException;
import com.amazon.mobile.error.view.AppErrorViewRule;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.util.EnumSet;

public class HttpBlockHandler extends AbstractHandlerMigrationRoutingRule {

    /**
     * As a routing rule it takes the same links as in the navigation rule engine: http links, initial loads included.
     */
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setScheme("http")
                    .setNavigationTypeSet(EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT, NavigationType.INITIAL_LOAD))
                    .build();

    /**
     * The fully qualified name is stored in the error report, while the log tags below use the
     * simple name.
     */
    private static final String CLASS_NAME = HttpBlockHandler.class.getName();

    /**
     * Returns true only when the URL is blocked and the WebView's context is an MShopWebActivity.
     */
    @Override public boolean handle(NavigationRequest request) {
        if (WebViewSecurity.shouldBlockWebViewLoading(request.getWebView(), request.getUri().toString())) {
            final Context context = request.getWebView().getContext();
            // A blocked URL in a WebView whose context is not an MShopWebActivity gets no error
            // view and no metrics, and the method returns false.
            if (context instanceof MShopWebActivity) {
                final MShopWebActivity webActivity = (MShopWebActivity) context;
                // When the new error view is off, only the container's legacy error call runs,
                // with the code 5.
                if (!MShopWebViewClient.toShowNewErrorView()) {
                    webActivity.getWebViewContainer().showUnrecoverableError(5);
                } else {
                    // View and logging failures are caught and written to the log, so control
                    // still reaches the metrics call and the method returns true.
                    try {
                        final LoadingWebResourceError error = new LoadingWebResourceError
                                .Builder(context)
                                .withProducerId("cntechmobile")
                                .withClassName(CLASS_NAME)
                                .withMethodName("handle")
                                .withRequestedUrl(request.getUri().toString())
                                .withErrorCode(-12)
                                .withIsMainFrame(true)
                                .withErrorDescription("Non-secure URL.")
                                .withMimeType("text/html")
                                .build();
                        // The view rule is tied to this request's WebView, so the error view
                        // replaces that WebView's content.
                        final AppErrorViewRule rule = new LoadingWebResourceErrorViewRule(context, request.getWebView());
                        // onAppErrorReceived picks the view for this error and rule, and
                        // showErrorView draws it into the activity's WebView container. An
                        // AppErrorViewException from either call skips the logging step below.
                        webActivity.getAppErrorViewHandler().onAppErrorReceived(error, rule).showErrorView(context, webActivity.getWebViewContainer());

                        // Logging is a second, separate switch: the error view can be shown while
                        // logging stays off.
                        if (MShopWebViewClient.enableAppErrorLogging()) {
                            webActivity.getAppErrorLogHandler().set(3).log(error, context);
                        }
                    } catch (AppErrorViewException ex) {
                        // The "View" and "Logging" tags tell apart which of the two steps failed.
                        AppErrorExceptionLogger.getLogger().logException("View");
                        Log.e(HttpBlockHandler.class.getSimpleName(), "Fail to show error view.", ex);
                    } catch (AppErrorLogException ex) {
                        AppErrorExceptionLogger.getLogger().logException("Logging");
                        Log.e(HttpBlockHandler.class.getSimpleName(), "Fail to log error.", ex);
                    }
                }
                // Both the page currently loaded in the WebView and the blocked target URL are
                // recorded, with the flag set to true.
                WebViewSecurity.logMetricsForHTTPRequest(request.getWebView().getUrl(), request.getUri().toString(), true);
                return true;
            }
        }
        return false;
    }

    /**
     * Every call returns the same static matcher instance.
     */
    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
