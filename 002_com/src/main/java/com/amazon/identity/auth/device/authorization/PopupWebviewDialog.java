/*
 * Shows a URL in a title-less dialog holding a WebView with JavaScript, file access and password
 * saving turned off. onCreate calls initializeUI, which starts loading the URL, stacks the webview
 * and a horizontal progress bar in a transparent RelativeLayout, and sets that layout as the
 * content. The WebViewClient hides the webview while a page loads and shows it with focus once
 * loading finishes. The chrome client mirrors load progress into both the bar and the owning
 * activity.
 */
package com.amazon.identity.auth.device.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.amazon.identity.auth.map.device.utils.MAPLog;

public class PopupWebviewDialog extends Dialog {
    static final String LOG_TAG = PopupWebviewDialog.class.getName();

    ProgressBar progressBar;
    private String authorizationUrl;
    WebView webview;
    
    /**
     * The owning activity builds the views and also receives load progress through setProgress.
     */
    Activity context;
    private RelativeLayout layout;

    public PopupWebviewDialog(final Activity context, final String authorizationUrl) {
        super(context);
        this.context = context;
        this.authorizationUrl = authorizationUrl;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         *
         * Hide the title bar.
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // initializeUI sets the content view, so it must run after requestWindowFeature, which
        // Android requires before any content is added.
        initializeUI();
    }

	public void initializeUI() {
        webview = new WebView(context, null);

        webview.setVerticalScrollBarEnabled(true);
        webview.setHorizontalScrollBarEnabled(false);
        /**
         * Keep JavaScript disabled in this webview.
         */
        webview.getSettings().setJavaScriptEnabled(false);

        /**
         * Disable access to files in WebView, to prevent malicious file access.
         */
        webview.getSettings().setAllowFileAccess(false);

        /**
         * Disable password save against security breach.
         */
        webview.getSettings().setSavePassword(false);

        webview.loadUrl(authorizationUrl);

        // The webview starts hidden; only onPageFinished in the client set below makes it visible.
        webview.setVisibility(View.GONE);


        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        final RelativeLayout.LayoutParams progressBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(progressBarLp);
        progressBar.setClickable(false);
        progressBar.setContentDescription("Loading...");

        // Every page start, including later navigations inside the webview, hides the webview and
        // shows the bar; the matching finish reverses this.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(final WebView webview, final String url, final Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
                MAPLog.d(LOG_TAG, "Trying to load this URL in separate webview : " + url);

                PopupWebviewDialog.this.webview.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(final WebView webview, final String url) {
                super.onPageFinished(webview, url);

                MAPLog.d(LOG_TAG, "URL load finished. Requesting focus.");
                
                progressBar.setVisibility(View.GONE);
                PopupWebviewDialog.this.webview.setVisibility(View.VISIBLE);
                PopupWebviewDialog.this.webview.requestFocus();
            }

        });

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // newProgress runs from 0 to 100 and is sent both to the bar and to the activity's
                // window progress.
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    context.setProgress(newProgress);
                }
            }
        });

        layout = new RelativeLayout(context);
        // The webview is added before the progress bar, so the bar draws on top where the two
        // overlap.
        layout.addView(webview);
        layout.addView(progressBar);
        layout.setBackgroundColor(Color.TRANSPARENT);

        // This is for wrapping the contents inside the layout
        android.view.ViewGroup.LayoutParams linearLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(linearLayoutParam);

        setContentView(layout);
    }
}
