package com.amazon.mShop.webview.javascript;

import com.amazon.mShop.webview.metrics.WebViewInstrumentation;

/**
 * Gives a configurable web view the instrumentation its scripts report to.
 */
public class JavascriptProvider {
    private final WebViewInstrumentation instrumentation;

    /**
     * Reports through the app's DCM metrics provider.
     */
    public JavascriptProvider() {
        this(new WebViewInstrumentation());
    }

    public JavascriptProvider(WebViewInstrumentation.Dependencies dependencies) {
        this(new WebViewInstrumentation(dependencies));
    }

    private JavascriptProvider(WebViewInstrumentation instrumentation) {
        this.instrumentation = instrumentation;
    }
}
