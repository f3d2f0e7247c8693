/*
 * Drives the page's autocomplete component by loading javascript: URLs into this MASH web view.
 * updateQuery picks an event type from the query and focus state, then queryUrl builds an
 * AutoCompletionRequest from the query, cursor, event, height, keyboard state and the shared
 * AutocompleteScope. The request is serialised with Jackson, escaped for a JavaScript string
 * literal and passed to the component's searchQuery; emitMetricInWebView uses the same path for
 * logMetric. The injected logger is set in the constructor, before any of these calls. Orientation
 * is tracked so the view re-measures itself after a rotation.
 */
package com.amazon.mShop.iss.impl.web;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.amazon.mShop.iss.api.web.WebViewEvent;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.UnifiedLogger;
import com.amazon.mShop.iss.impl.web.model.AutoCompletionRequest;
import com.amazon.mShop.iss.impl.web.model.AutocompleteScope;
import com.amazon.mobile.mash.MASHWebView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.util.Optional;

import javax.inject.Inject;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.cordova.CordovaInterface;

/**
 * Creates web view for Instant search suggestions and
 * executes the javascript on WebView based on the user input[i.e. keypress] {@link #updateQuery(String, Integer, boolean, float, boolean)}.
 * Also emits metrics into the webview {@link #emitMetricInWebView(WebViewEvent)}.
 */
public class ISSWebView extends MASHWebView {

    /**
     * Event names sent in the request to say why suggestions are asked for.
     */
    private final String EVENT_ON_FOCUS_NON_EMPTY = "onfocuswithsearchterm";
    private final String EVENT_ON_FOCUS_EMPTY = "onfocus";
    private final String EVENT_KEY_PRESS = "onkeypress";
    /**
     * Writer from the mapper shared with ISSWebViewServiceImpl, used for both the query requests
     * and the metric events.
     */
    private final ObjectWriter resourceResponserWriter;
    @Inject
    UnifiedLogger logger;
    private ISSWebViewClient mWebViewClient;
    /**
     * Orientation last re-measured for; compared on every configuration change.
     */
    private int previousOrientation;
    private final AutocompleteScope scope;

    public ISSWebView(Context context, CordovaInterface cordova) {
        super(context, cordova);
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
        this.resourceResponserWriter = ISSWebViewServiceImpl.jacksonMapperObj.writer();
        enableTimeout(true);
        try {
            // The fallback SCREEN_ORIENTATION_UNSPECIFIED (-1) matches no Configuration
            // orientation value, so the first configuration change with a known orientation
            // triggers a re-measure.
            previousOrientation = context.getResources().getConfiguration().orientation;
        } catch (Exception exception) {
            previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        this.scope = AutocompleteScope.getInstance();
    }

    @Override
    public ISSWebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        // Any client that is not an ISSWebViewClient throws ClassCastException here; keeping the
        // typed reference lets getWebViewClient return ISSWebViewClient.
        mWebViewClient = (ISSWebViewClient) webViewClient;
        super.setWebViewClient(webViewClient);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A null configuration is ignored.
        Optional.ofNullable(configuration).ifPresent(config -> {
            if (config.orientation != previousOrientation) {
                /* Re-measure the layout after a delay once the orientation has changed */
                int delay = 1000;
                // previousOrientation is updated only when the delayed re-measure runs, so several
                // changes within the 1000 ms each post their own re-measure.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        invalidate();
                        requestLayout();
                        previousOrientation = config.orientation;
                    } catch (Exception exception) {
                        logger.error(UnifiedLogger.MetricName.FailedToReMeasureISSLayout);
                    }
                }, delay);
            }
        });
    }

    /**
     * A null cursorPosition defaults to the query length, so "shoe" gives 4; that default calls
     * query.length(), so query must be non-null when no cursor is given.
     */
    static String queryUrl(UnifiedLogger logger, ObjectWriter resourceResponserWriter, AutocompleteScope scope, String query, Integer cursorPosition, String event, float webviewHeight, boolean isKeyboardVisible) {
        AutoCompletionRequest.Builder requestBuilder = new AutoCompletionRequest.Builder()
                .withQuery(query)
                .withCursorPosition(Optional.ofNullable(cursorPosition).orElse(query.length()))
                .withEvent(event)
                .withAlias(scope.getAlias())
                .withLop(scope.getLocalePreference())
                .withMid(scope.getObfuscatedMarketplaceId())
                .withSiteVariant(scope.getSiteVariant())
                .withClientId(scope.getClientId())
                .withSearchUrlContext(scope.getSearchContext())
                .withWebviewHeight(webviewHeight)
                .withKeyboardEnabled(isKeyboardVisible)
                .withb2b(scope.getb2b())
                .withClientVersion(scope.getAppVersion());
        try {
            // escapeEcmaScript escapes quotes and backslashes in the JSON so it can sit inside the
            // double-quoted argument of the script below.
            final String escapedRequestString = StringEscapeUtils.escapeEcmaScript(resourceResponserWriter.writeValueAsString(requestBuilder.build()));
            return String.format("javascript:P.when('autocomplete-component').execute(function(autocompleteComponent) {autocompleteComponent.%s(\"%s\")})", "searchQuery", escapedRequestString);
        } catch (JsonProcessingException e) {
            logger.logErrorLocally(e);
            return null;
        }
    }

    public void updateQuery(final String query, final Integer cursorPosition, boolean hasFocus, float webviewHeight, boolean isKeyboardVisible) {
        String urlGenerated = queryUrl(logger, resourceResponserWriter, scope, query, cursorPosition, getEventType(query,hasFocus), webviewHeight, isKeyboardVisible);
        if(urlGenerated != null) {
            loadUrl(urlGenerated);
        }
    }

    /**
     * A null query is treated the same as an empty one. hasFocus is what the fragment passes as
     * userHasTyped: until the user types, a query that is not empty is the kept search term.
     */
    private String getEventType(String query, boolean hasFocus) {
        // For example, hasFocus false with "tv" gives onfocuswithsearchterm, hasFocus true with
        // "tv" gives onkeypress, and "" or null gives onfocus whatever hasFocus is.
        if (!hasFocus && !Optional.ofNullable(query).orElse("").isEmpty()) {
            return EVENT_ON_FOCUS_NON_EMPTY;
        }
        return Optional.ofNullable(query).orElse("").isEmpty() ? EVENT_ON_FOCUS_EMPTY : EVENT_KEY_PRESS;
    }

    public void logPrefixSearchCSM() {
        // Fixed script with no payload, so there is no serialisation step to fail.
        loadUrl("javascript:P.when('autocomplete-component').execute(function(autocompleteComponent) {autocompleteComponent.logPrefixSearch()})");
    }

    public void emitMetricInWebView(final WebViewEvent webViewEvent) {
        try {
            // On a JsonProcessingException the metric is logged locally and nothing is loaded.
            final String escapedRequestString = StringEscapeUtils.escapeEcmaScript(resourceResponserWriter.writeValueAsString(webViewEvent));
            loadUrl(String.format("javascript:P.when('autocomplete-component').execute(function(autocompleteComponent) {autocompleteComponent.%s(\"%s\")})", "logMetric", escapedRequestString));
        } catch (JsonProcessingException exception) {
            logger.logErrorLocally(exception);
        }
    }
}
