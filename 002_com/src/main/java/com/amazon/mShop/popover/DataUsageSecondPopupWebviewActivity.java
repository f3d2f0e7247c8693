/*
 * Web view screen for links from the second data-usage prompt. It loads the URL in the PARAMS
 * extra, or the fixed privacy page when that extra is missing or empty. Back walks the page
 * history before closing.
 */
package com.amazon.mShop.popover;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DataUsageSecondPopupWebviewActivity extends Activity {

    public static final String PARAMS = "params";
    /**
     * Fallback page loaded when no URL is passed.
     */
    public static final String PRIVACY_URL = "https://www.dratero.cn/gp/help/customer/display.html?nodeId=200347130&pop-up=1";
    /**
     * View id of the WebView, shared by onCreate and onBackPressed.
     */
    public int popup_webview_id = R.id.data_usage_term_popup_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage_second_popup_webview);
        WebView webView = (WebView)findViewById(popup_webview_id);
        String url = getIntent().getStringExtra(PARAMS);
        // TextUtils.isEmpty covers both null and the empty string, so a launch without the extra
        // still shows the privacy page.
        if (TextUtils.isEmpty(url)) {
            url = PRIVACY_URL;
        }
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        WebView webView = (WebView)findViewById(popup_webview_id);
        // Back goes to the previous page while there is one. Otherwise the activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
