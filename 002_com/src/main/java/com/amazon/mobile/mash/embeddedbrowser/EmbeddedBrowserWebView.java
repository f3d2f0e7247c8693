package com.amazon.mobile.mash.embeddedbrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.amazon.mobile.mash.MASHApplication;
import com.amazon.mobile.mash.MASHApplicationFactory;
import com.amazon.mobile.mash.MASHWebView;

/**
 * WebView used by the embedded browser. It applies the app's custom user agent when one exists and
 * allows only a short list of plugin actions.
 */
public class EmbeddedBrowserWebView extends MASHWebView {

    @SuppressLint("SetJavaScriptEnabled")
    public EmbeddedBrowserWebView(Context context) {
        super(context);

        // Get the settings of the WebView
        WebSettings settings = getSettings();
        MASHApplication application = MASHApplicationFactory.getInstance();
        // With no application instance, the WebView keeps its default user agent.
        if (application != null) {
            String userAgent = application.getAppCustomUserAgent();
            // If the userAgent is null or empty, the default user agent is used
            if (!TextUtils.isEmpty(userAgent)) {
                settings.setUserAgentString(userAgent);
            }
        }

        // Enable javascript, disable saving passwords and form data, and use the narrow-column layout.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPluginActionEnabled(String service, String action) {
        // The action "ExitEmbeddedBrowser" is allowed for any service, and every action of Device
        // and NetworkStatus is allowed. File allows only "requestAllPaths", and that action is
        // matched case-sensitively. All other calls are refused.
        boolean result = "ExitEmbeddedBrowser".equalsIgnoreCase(action);
        result |= "Device".equalsIgnoreCase(service) || "NetworkStatus".equalsIgnoreCase(service);
        result |= "File".equalsIgnoreCase(service) && "requestAllPaths".equals(action);
        return result;
    }
}
