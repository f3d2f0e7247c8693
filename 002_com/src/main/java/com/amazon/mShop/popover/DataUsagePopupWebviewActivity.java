/*
 * Full-screen web view for links tapped in the first data-usage prompt. It loads the URL passed in
 * the PARAMS extra, and back walks the page history before closing the screen.
 */
package com.amazon.mShop.popover;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DataUsagePopupWebviewActivity extends Activity {

    public static final String PARAMS = "params";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_usage_popup_privacy);
        WebView webView = (WebView)findViewById(R.id.data_usage_term_popup_webview);
        // DataUsagePopupOnShowListener fills this extra with the tapped span's URL.
        String url = getIntent().getStringExtra(PARAMS);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        WebView webView = (WebView)findViewById(R.id.data_usage_term_popup_webview);
        // Back steps through page history first. The activity closes only when there is no earlier
        // page.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
