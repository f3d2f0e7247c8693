// Stand-in for the Amazon web view library (README: Stand-ins), a web renderer that is not rebuilt: it runs
// the pages in the platform's own android.webkit.WebView.
package com.amazon.android.webkit;

import android.webkit.WebSettings;

/**
 * The settings of one {@link AmazonWebView}. Those that the platform's web view still has are passed to it;
 * the render priority, zoom density, text size, password saving and double-tap zoom, which it no longer
 * honours, are kept here.
 */
public class AmazonWebSettings {
    public enum RenderPriority { NORMAL, HIGH, LOW }

    public enum ZoomDensity { FAR, MEDIUM, CLOSE }

    public enum TextSize { SMALLEST, SMALLER, NORMAL, LARGER, LARGEST }

    private final WebSettings settings;
    private RenderPriority renderPriority = RenderPriority.NORMAL;
    private ZoomDensity defaultZoom = ZoomDensity.MEDIUM;
    private TextSize textSize = TextSize.NORMAL;
    private boolean savePassword;
    private boolean doubleTapToZoomEnabled = true;

    AmazonWebSettings(final WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(final boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(final boolean enabled) {
        settings.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    public void setDatabaseEnabled(final boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    public void setSavePassword(final boolean save) {
        savePassword = save;
    }

    public void setSaveFormData(final boolean save) {
        settings.setSaveFormData(save);
    }

    public void setDomStorageEnabled(final boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setSupportZoom(final boolean support) {
        settings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(final boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setRenderPriority(final RenderPriority priority) {
        renderPriority = priority;
    }

    public void setDefaultZoom(final ZoomDensity zoom) {
        defaultZoom = zoom;
    }

    public void setTextSize(final TextSize size) {
        textSize = size;
    }

    public void setTextZoom(final int textZoom) {
        settings.setTextZoom(textZoom);
    }

    public void setUserAgentString(final String userAgent) {
        settings.setUserAgentString(userAgent);
    }

    public void setDoubleTapToZoomEnabled(final boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }
}
