package com.amazon.customwebview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.net.URI;
import java.util.Arrays;

/**
 * Full-screen WebView limited to the hosts in R.array.domainList. Leaving the list or closing
 * returns RESULT_OK with an empty intent.
 */
public class CustomWebViewActivity extends AppCompatActivity {
    private String[] domainList;
    private WebView myWebView;
    private WebView childWebView;
    private RelativeLayout childBrowserLayout;
    private RelativeLayout childLayout;
    private TextView childTitleText;
    private String geolocationOrigin;
    private GeolocationPermissions.Callback geolocationCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the requestPermissions call in
        // onGeolocationPermissionsShowPrompt.
        if (requestCode == 1) {
            // grantResults is empty when the request was cancelled
            boolean allow = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? true : false;
            if (geolocationCallback != null) {
                // The last argument false means WebView does not remember the decision.
                geolocationCallback.invoke(geolocationOrigin, allow, false);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Bundle extras = getIntent().getExtras();
        // Throws if the intent has no extras. The caller must pass "url", as CustomWebViewModule
        // does.
        String url = extras.getString("url");

        // Initializing layout and Setting up Basic webView
        myWebView = findViewById(R.id.webView);
        setUpWidgets();
        setUpWebViewDefaults(myWebView.getSettings());

        // Array of allowed url/domain. use xml as android native's R.array.domainList
        domainList = getResources().getStringArray(R.array.domainList);

        // Always Provide third party cookies from this cookie manager
        CookieManager.getInstance().setAcceptThirdPartyCookies(myWebView, true);
        // Finally referencing the custom ChromeClient to the webView
        myWebView.setWebChromeClient(new CustomWebChromeClient());
        myWebView.setWebViewClient(new WebViewClient() {
            // Block urls without hostname. Don't load url not in allowed domains.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String checkUrl = request.getUrl().toString();
                if (isUrlAllowedToLoad(checkUrl)) {
                    // false lets WebView load the page. true cancels it and closes the activity.
                    return false;
                } else {
                    sendResultAndClose();
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // set the host name of the parent view's page as a title text
                TextView tv = (TextView) findViewById(R.id.parentTitleText);
                // Uri.parse does not throw for a malformed URL. getHost gives null for URLs
                // without a host.
                tv.setText(Uri.parse(url).getHost());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // check for allowed webUrl
        if (isUrlAllowedToLoad(url)) {
            // domainList is read above and must be set before this check, which iterates it.
            myWebView.loadUrl(url);
        } else {
            // navigate back to the activity that asked for custom webView
            sendResultAndClose();
        }

    }

    @Override
    public void onBackPressed() {
            // Back order: child history, then parent history, then close.
            if(childWebView != null){
                if(childWebView.canGoBack()){
                    childWebView.goBack();
                }
                else{
                    // The child is on top, so back closes the activity with RESULT_OK.
                    sendResultAndClose();
                }
            } else if (myWebView.canGoBack()) {
                // in case of page navigations from links like registration, privacy policy etc.
                myWebView.goBack();
            } else {
                sendResultAndClose();
            }


    }

    private void setUpWidgets() {

        childBrowserLayout = (RelativeLayout) findViewById(R.id.childBrowserLayout);
        childLayout = (RelativeLayout) findViewById(R.id.childLayout);
        childTitleText = (TextView) findViewById(R.id.childTitleText);

        // close(web view) button for parent view
        ImageButton btnClose = (ImageButton) findViewById(R.id.parentCloseButton);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResultAndClose();
            }
        });

        // close(web view) button for child view
        ImageButton btnClose2 = (ImageButton) findViewById(R.id.childCloseButton);
        btnClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects childWebView to be set, which happens only in onCreateWindow. The child
                // close button also closes the whole activity.
                childTitleText.setText("");
                childLayout.setVisibility(View.INVISIBLE);
                childWebView.destroy();
                sendResultAndClose();
            }
        });
    }

    /**
     * Every exit through here is RESULT_OK, so the caller cannot tell a blocked URL from a user
     * close.
     */
    private void sendResultAndClose(){
        // the result intent carries no data
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebViewDefaults(WebSettings webSettings) {
        // Enable Javascript
        webSettings.setJavaScriptEnabled(true);
        // Geolocation requests from the page go to onGeolocationPermissionsShowPrompt.
        webSettings.setGeolocationEnabled(true);
        // Use WideViewport and Zoom out if there is no viewport defined
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // We set the WebView to use plugins
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Allow media playback without a user gesture
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // We enable the built in zoom
        webSettings.setBuiltInZoomControls(true);
        // Enable database and DOM storage
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDisplayZoomControls(false);
        // Allow popup windows, handled in onCreateWindow
        webSettings.setSupportMultipleWindows(true);
        // Together with setSupportMultipleWindows, window.open goes to onCreateWindow instead of
        // loading in the same view.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * A host matches when it equals a listed domain or ends with "." plus it. With "example.com",
     * "shop.example.com" matches and "badexample.com" does not. The comparison is case-sensitive.
     * An empty list allows nothing. A malformed URL is not allowed.
     */
    private boolean isUrlAllowedToLoad(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        } else {
            URI uri;
            try {
                uri = URI.create(url);
            } catch (IllegalArgumentException e) {
                // a url the strict parser rejects is not allowed
                return false;
            }
            String hostName = uri.getHost();
            if (hostName == null || hostName.trim().isEmpty()) {
                // block urls without a host, such as relative urls
                return false;
            } else {
                for (String domain : domainList) {
                    if (hostName.endsWith("." + domain) || hostName.equals(domain)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            Log.d("CustomWebViewModule", "Requesting Android permission:" + Arrays.toString(request.getResources()));
            /**
             * Permissions are granted only to content whose origin is in the allowed domains,
             * to ensure that the requested permission is for a valid content.
             */
            if (request.getOrigin() != null && isUrlAllowedToLoad(request.getOrigin().toString())) {
                // All requested resources are granted at once, only for origins on the domain
                // list.
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            Log.d("CustomWebViewModule", "Requesting Geolocation permission");

            /**
             *  Check if geolocation permission is already provided to the application.
             */
            if (ContextCompat.checkSelfPermission(CustomWebViewActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                // If permission is provided, proceed to the geolocation UI.
                callback.invoke(origin, true, false);
            } else {

                // Ask user to provide permission, also when it was asked before: no rationale is
                // shown here, and the result always answers the callback.
                ActivityCompat.requestPermissions(CustomWebViewActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                // Saving origin and callback instance(later used in onRequestPermissionsResult).
                geolocationOrigin = origin;
                // Only the latest origin and callback are kept.
                geolocationCallback = callback;
            }
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Only one child window is shown at a time. The previous child's view is removed.
            childBrowserLayout.removeAllViews();
            childLayout.setVisibility(View.VISIBLE);
            childWebView = new WebView(CustomWebViewActivity.this);
            setUpWebViewDefaults(childWebView.getSettings());
            CookieManager.getInstance().setAcceptThirdPartyCookies(childWebView, true);
            // Block non-allowed domain else set fitting titles on ChildWebView
            childWebView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String checkUrl = request.getUrl().toString();
                    if (isUrlAllowedToLoad(checkUrl)) {
                        return false;
                    } else {
                        // Destroyed before finish so the child stops loading.
                        childWebView.destroy();
                        sendResultAndClose();
                        return true;
                    }
                }

                // set the host name of the child view's page as a title text
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    childTitleText.setText(Uri.parse(url).getHost());
                }
            });
            childWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            childBrowserLayout.addView(childWebView);
            // The new WebView must be in the transport before sendToTarget, so the opener's
            // window.open receives it.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childWebView);
            resultMsg.sendToTarget();
            childWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    // The field is cleared after destroy.
                    if (childWebView != null) {
                        childTitleText.setText("");
                        childLayout.setVisibility(View.INVISIBLE);
                        childBrowserLayout.removeAllViews();
                        childWebView.destroy();
                        childWebView = null;
                    }
                }
            });
            // true tells WebView the window was created and the transport was used.
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }
    }

}
