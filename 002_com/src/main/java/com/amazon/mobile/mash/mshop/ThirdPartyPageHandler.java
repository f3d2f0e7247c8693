/*
 * Sends navigation requests whose URL MASHUtil does not count as an Amazon URL to either an in-app
 * embedded browser activity or the device's external browser, and returns false for Amazon URLs so
 * the request can fall through to other handlers. When a weblab is in treatment T1, a URL with the
 * "x-amzn-external" scheme is rewritten to https and opened externally. Otherwise secure URLs go
 * to the embedded browser and insecure ones go to the external browser. When embedded-browser
 * instrumentation is on, launch type, caller and start time are recorded as a timer metric and
 * also passed to the activity.
 */
package com.amazon.mobile.mash.mshop;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.amazon.mobile.inappbrowser.metrics.InAppBrowserMetric;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.R;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.embeddedbrowser.EmbeddedBrowserMetricRecorder;
import com.amazon.mobile.mash.embeddedbrowser.EmbeddedBrowserMigrationActivity;
import com.amazon.mobile.mash.embeddedbrowser.InAppBrowserRequestParameters;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.mobile.mash.weblab.WebLabUtil;
import com.amazon.platform.util.Log;

public class ThirdPartyPageHandler implements NavigationRequestHandler {
    private static final String TAG = ThirdPartyPageHandler.class.getSimpleName();

    /**
     * Package-private and non-final; this one recorder receives the PageNavigationRequested timer
     * metric for every embedded launch made by this handler.
     */
    EmbeddedBrowserMetricRecorder mEmbeddedBrowserMetricRecorder = new EmbeddedBrowserMetricRecorder();

    @Override
    public boolean handle(NavigationRequest request) {
        // With a null launch URI, the launch type is worked out from the web view alone, and the
        // caller is the web view's URL or "unknown".
        return handle(request, null);
    }

    public boolean handle(NavigationRequest request, Uri launchUri) {
        Uri url = request.getUri();
        Context context = request.getContext();

        boolean handled = false;

        // Amazon URLs leave handled false; only non-Amazon URLs are ever launched from here.
        if (!MASHUtil.isUrlFromAmazon(url)) {
            if (hasExternalScheme(url)) {
                handled = launchExternalBrowser(url.buildUpon().scheme("https").build(), context);
            } else {
                if (MASHUtil.isSecureConnection(url)) {
                    handled = launchEmbeddedBrowser(url, context, request, launchUri);
                } else {
                    handled = launchExternalBrowser(url, context);
                }
            }
        }

        return handled;
    }

    protected boolean launchEmbeddedBrowser(Uri url, Context context, NavigationRequest request, Uri launchUri) {
        NavigationParameters params = NavigationParameters.get(url);

        // The target activity class is chosen at runtime by EmbeddedBrowserMigrationActivity
        // rather than fixed here.
        Intent intent = new Intent(context, EmbeddedBrowserMigrationActivity.embeddedBrowserActivityClass());
        intent.putExtra("params", params);

        // "request_params" is only put on the intent when instrumentation is enabled, so the
        // receiving activity may find it absent.
        if (EmbeddedBrowserMetricRecorder.isInstrumentationEnabled()) {
            InAppBrowserRequestParameters requestParameters = new InAppBrowserRequestParameters(request
                    .getNavigationStartTime(), getLaunchType(request, launchUri), getCaller(request, launchUri), url
                    .toString());
            InAppBrowserMetric metric = InAppBrowserMetric.PageNavigationRequested;
            mEmbeddedBrowserMetricRecorder.recordTimerMetric(metric, requestParameters);
            intent.putExtra("request_params", requestParameters);
        }

        context.startActivity(intent);

        // Returns true once startActivity has been called; any exception from startActivity
        // propagates instead of producing false.
        return true;
    }

    /**
     * Checks run in order: the SSNAP module launch URI wins over any web view type. With a null
     * web view and a null launch URI the result stays "OTHER".
     */
    private String getLaunchType(NavigationRequest request, Uri launchUri) {
        WebView webView = request.getWebView();
        String launchType = "OTHER";
        if (launchUri != null
                && "class://com.amazon.mobile.ssnap.modules.AppNavigationModule".equals(launchUri.toString())) {
            launchType = "SSNAPUrlInterception";
        } else if (webView instanceof MASHWebView) {
            launchType = "MASHUrlInterception";
        } else if (webView != null && "ConfigurableWebView".equals(webView.getClass().getSimpleName())) {
            launchType = "CWVUrlInterception";
        }

        return launchType;
    }

    private String getCaller(NavigationRequest request, Uri launchUri) {
        WebView webView = request.getWebView();
        String caller;

        // The caller is the web view's current URL, unless the web view is a ConfigurableWebView
        // (by simple name) or has no URL. In that case the launch URI string is used, and
        // "unknown" when that is null too.
        if (webView != null && webView.getUrl() != null
                && !"ConfigurableWebView".equals(webView.getClass().getSimpleName())) {
            caller = webView.getUrl();
        } else if (launchUri != null) {
            caller = launchUri.toString();
        } else {
            caller = "unknown";
        }

        return caller;
    }

    protected boolean launchExternalBrowser(Uri url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Cannot launch external browser for third-party page: " + url, e);
            Toast.makeText(context, R.string.error_something_wrong_will_fix_message, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    private boolean hasExternalScheme(Uri uri) {
        // The weblab is checked first; outside treatment T1 the scheme is never inspected and such
        // URLs take the normal secure/insecure path.
        return WebLabUtil.isWeblabEqualToTreatment("SMASH_NAVIGATION_ANDROID_338073", "T1") &&
                "x-amzn-external".equalsIgnoreCase(uri.getScheme());
    }
}
