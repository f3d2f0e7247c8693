package com.amazon.mShop.popover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a product detail page in a WebView and restyles it with injected scripts. Sign-in, logo
 * and cart links, and taps on the 'ppd' block, hand off to DataUsageSecondPopupActivity.
 */
public class MshopPreviewDetailsPageFragment extends Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        WebView webview = (WebView)getActivity().findViewById(R.id.fragment_mshop_preview_details_page_webview);
        webview.setWebViewClient(new PreviewDetailsPageWebviewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        final Bundle currentUrlBundle = getArguments();
        // The injected scripts call these methods through the name "jsCallJavaAlias", so the name
        // and the method names must match the script text exactly.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void goBackWithJS(){
                // Pops this fragment when a page was pushed beneath it; with nothing on the back
                // stack the whole activity closes instead.
                FragmentManager manager = getFragmentManager();
                int backStackEntryCount = manager.getBackStackEntryCount();
                if (backStackEntryCount > 0) {
                    manager.popBackStack();
                } else {
                    getActivity().finish();
                }
            }

            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void jumpToSecondPopupWithJS(){
                // An empty arguments bundle sends "", which configDeeplinkingUrl turns into the
                // bare deep-link base.
                if (!currentUrlBundle.isEmpty()) {
                    jumpToSecondPopup(currentUrlBundle.getString("currentUrl"));
                }
                else {
                    jumpToSecondPopup("");
                }
            }
        }, "jsCallJavaAlias");

        // Falls back to the fixed category page when no URL was passed or the passed URL is empty.
        if (currentUrlBundle.isEmpty() || TextUtils.isEmpty(currentUrlBundle.getString("currentUrl"))) {
            webview.loadUrl("https://www.dratero.cn/b?ie=UTF8&node=2361149071");
        } else {
            webview.loadUrl(currentUrlBundle.getString("currentUrl"));
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mshop_preview_details_page, container, false);
    }

    private class PreviewDetailsPageWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Read before the tapped link is handled, so the hand-off carries the page on screen,
            // not the link target.
            String currentWebViewUrlStr = view.getUrl();
            // Returning true for every URL means this WebView never follows a link itself. Only
            // sign-in, logo and cart links lead anywhere; every other link is dropped.
            if (url.contains("ap/signin") || url.endsWith("ref=navm_hdr_logo") || url.endsWith("ref_=navm_hdr_cart")) {
                jumpToSecondPopup(currentWebViewUrlStr);
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            // onLoadResource fires for every resource the page requests, so these scripts run many
            // times per page. The trailing statement sets the click handler only after the
            // function has inserted 'nav-back-button'.
            String js_1 = "javascript:(function() { " +
                    "var nav_back_i = document.createElement('a');" +
                    "var nav_back_button = document.createElement('a');" +
                    "nav_back_button.role = 'button';" +
                    "nav_back_button.id = 'nav-back-button'; " +
                    "nav_back_i.style.padding = '14px 14px';" +
                    "nav_back_button.className = 'nav-back-icon';" +
                    "nav_back_button.style.display = 'block';" +
                    "nav_back_button.style.height = '20px';" +
                    "nav_back_button.style.width = '20px';" +
                    "nav_back_button.style.overflow = 'hidden';" +
                    "nav_back_button.style.backgroundSize = '100%';" +
                    "nav_back_button.style.backgroundImage = 'url(https://m.media-amazon.com/images/G/28/glimpse/mshop_preview_back-arrow.png)';" +
                    "nav_back_button.style.backgroundRepeat = 'no-repeat';" +
                    "nav_back_i.appendChild(nav_back_button);" +
                    "nav_back_i.style.backgroundRepeat = 'no-repeat';" +
                    "var nav_hamburger_menu = document.getElementById('nav-hamburger-menu');" +
                    "document.getElementsByClassName('nav-left').item(0).replaceChild(nav_back_i, nav_hamburger_menu);" +
                    "})();" +
                    "javascript:document.getElementById('nav-back-button').onclick = function () { jsCallJavaAlias.goBackWithJS(); } ;";
            view.loadUrl(js_1);

            String js_2 = "javascript:(function() { " +
                    "document.getElementsByClassName('nav-searchbar-wrapper').item(0).style.display = 'none';" +
                    "})()";
            view.loadUrl(js_2);

            String js_3 = "javascript:(function() { " +
                    "document.getElementById('nav-ftr').style.display='none';" +
                    "var sims_array = document.getElementsByClassName('a-cardui'); " +
                    "var sims_length = sims_array.length;" +
                    "for(var i = 0; i < sims_length; i++) {" +
                    "sims_array.item(i).style.display='none';" +
                    "};" +
                    "document.getElementById('detailPageSoftlinesFitAnchorLink_feature_div').style.display='none';" +
                    "document.getElementById('fitInformationGroup_Softlines_1_bottom_feature_div').style.display='none';" +
                    "})()";
            view.loadUrl(js_3);

            // Sends taps inside 'ppd' to the popup; preventDefault and stopPropagation keep the
            // page's own handlers from also acting.
            String js_4 = "javascript:document.getElementById('ppd').onclick = function (ev) { jsCallJavaAlias.jumpToSecondPopupWithJS(); ev.preventDefault();ev.stopPropagation();return false; } ;";
            view.loadUrl(js_4);

            String js_5 = "javascript:(function() { " +
                    "var videos_array = document.getElementsByTagName('video'); " +
                    "var videos_length = videos_array.length;" +
                    "for(var i = 0; i < videos_length; i++) {" +
                    "videos_array.item(i).parentElement.style.display='none';" +
                    "};" +
                    "})()";
            view.loadUrl(js_5);

            super.onLoadResource(view, url);
        }
    }

    /**
     * The popup receives the deep-link form of url in the "params" extra.
     */
    public void jumpToSecondPopup(String url) {
        Intent dataUsageSecondPopupActivityIntent = new Intent(getActivity(), DataUsageSecondPopupActivity.class);
        String configedUrl = configDeeplinkingUrl(url);
        dataUsageSecondPopupActivityIntent.putExtra("params", configedUrl);
        startActivity(dataUsageSecondPopupActivityIntent);
    }

    public String configDeeplinkingUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "com.amazon.mobile.shopping.web://www.dratero.cn";
        }
        Pattern patternDp = Pattern.compile("/dp.*");
        Pattern patternSearchK = Pattern.compile("/s\\?k.*");
        Matcher matcherDp = patternDp.matcher(url);
        Matcher matcherSearchK = patternSearchK.matcher(url);
        if (matcherDp.find()) {
            return "com.amazon.mobile.shopping.web://www.dratero.cn" + matcherDp.group(0);
        } else if (matcherSearchK.find()) {
            return "com.amazon.mobile.shopping.web://www.dratero.cn" + matcherSearchK.group(0);
        } else {
            return url;
        }

    }
}
