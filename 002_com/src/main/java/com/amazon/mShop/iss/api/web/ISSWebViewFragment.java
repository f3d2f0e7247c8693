package com.amazon.mShop.iss.api.web;

/**
 * The web view fragment instance returned by {@link ISSWebViewService}
 * and will be used for additional APIs related to the fragment.
 */
public interface ISSWebViewFragment {
    /**
     * On new query, search suggestion will notify this API for the newly typed string
     *
     * @param queryText New queried text
     * @param dataVersion data version associated by the data source
     */
    void onNewQueryText(final String queryText, int dataVersion);

    /**
     * Log the csm metric relevant to the prefix search
     */
    void logPrefixSearchCSM();

    /**
     * API for {@link ISSWebViewService}'s emitMetricInWebview(webviewEvent event)
     */
    void emitMetricInWebView(final WebViewEvent event);
}
