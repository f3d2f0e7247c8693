/*
 * Claims https navigations whose URI text java.net.URL cannot parse, and lets parseable ones pass
 * by returning false. For a malformed URI in an MShopWebActivity it shows an error. This is either
 * the container's legacy unrecoverable error or a LoadingWebResourceError shown through the
 * activity's error-view handler and optionally logged, chosen by the same MShopWebViewClient flags
 * as the http block handler. Unlike that handler it records no metrics. When the context is not an
 * MShopWebActivity it throws.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.error.AppErrorExceptionLogger;
import com.amazon.mShop.error.LoadingWebResourceError;
import com.amazon.mShop.error.LoadingWebResourceErrorViewRule;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mobile.error.log.AppErrorLogException;
import com.amazon.mobile.error.view.AppErrorViewException;
import com.amazon.mobile.error.view.AppErrorViewRule;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;

import java.net.MalformedURLException;
import java.net.URL;

public class InvalidURLBlockHandler extends AbstractHandlerMigrationRoutingRule {

    /**
     * As a routing rule it takes the same links as in the navigation rule engine: https links of every navigation type.
     */
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setScheme("https")
                    .build();

    private static final String CLASS_NAME = InvalidURLBlockHandler.class.getName();

    /**
     * The result depends only on whether the URI string parses, so a well-formed https URL always
     * gets false here.
     */
    @Override public boolean handle(NavigationRequest request) {
        try {
            // The URL object is built only as a parse check and is thrown away.
            new URL(request.getUri().toString());
            return false;
        } catch (MalformedURLException exception) {
            final Context context = request.getWebView().getContext();
            // The activity cast is needed to reach the container and the error handlers. Without
            // it, the parse failure cannot be shown.
            if (context instanceof MShopWebActivity) {
                final MShopWebActivity webActivity = (MShopWebActivity) context;
                if (!MShopWebViewClient.toShowNewErrorView()) {
                    // The legacy path passes the code 12, which differs from the 5 used for
                    // blocked http pages.
                    webActivity.getWebViewContainer().showUnrecoverableError(12);
                } else {
                    try {
                        final LoadingWebResourceError error = new LoadingWebResourceError
                                .Builder(context)
                                .withProducerId("cntechmobile")
                                .withClassName(CLASS_NAME)
                                .withMethodName("handle")
                                .withRequestedUrl(request.getUri().toString())
                                .withErrorCode(-12)
                                .withIsMainFrame(true)
                                .withErrorDescription("Malformed URL.")
                                .withMimeType("text/html")
                                .build();
                        final AppErrorViewRule rule = new LoadingWebResourceErrorViewRule(context, request.getWebView());
                        // An AppErrorViewException here also skips the logging step, because both
                        // steps share one try block.
                        webActivity.getAppErrorViewHandler().onAppErrorReceived(error, rule).showErrorView(context, webActivity.getWebViewContainer());

                        if (MShopWebViewClient.enableAppErrorLogging()) {
                            // Logging runs only when its own flag is on, separate from the
                            // new-view flag.
                            webActivity.getAppErrorLogHandler().set(3).log(error, context);
                        }
                    } catch (AppErrorViewException ex) {
                        AppErrorExceptionLogger.getLogger().logException("View");
                        Log.e(InvalidURLBlockHandler.class.getSimpleName(), "Fail to show error view.", ex);
                    } catch (AppErrorLogException ex) {
                        AppErrorExceptionLogger.getLogger().logException("Logging");
                        Log.e(InvalidURLBlockHandler.class.getSimpleName(), "Fail to log error.", ex);
                    }
                }
                // The request is claimed even when showing or logging the error failed, because
                // those exceptions are caught above.
                return true;
            } else {
                // Outside an MShopWebActivity the MalformedURLException is wrapped and rethrown
                // unchecked, so the caller sees a failure instead of a false result.
                throw new RuntimeException(exception);
            }
        }
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
