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

/**
 * Shows search results. Search links reload in this WebView, and product links push a detail
 * fragment on top.
 */
public class MshopPreviewSearchPageFragment extends Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        WebView webview = (WebView)getActivity().findViewById(R.id.fragment_mshop_preview_search_webview);
        webview.setWebViewClient(new PreviewSearchWebviewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void goBackWithJS(){
                // Pops back to the fragment underneath; with an empty back stack the activity
                // closes.
                FragmentManager manager = getFragmentManager();
                int backStackEntryCount = manager.getBackStackEntryCount();
                if (backStackEntryCount > 0) {
                    manager.popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        }, "jsCallJavaAlias");

        // Falls back to the fixed category page when no URL or an empty URL was passed.
        Bundle currentUrlBundle = getArguments();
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
        return inflater.inflate(R.layout.fragment_mshop_preview_search_page, container, false);
    }

    private class PreviewSearchWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Go to search page
            if (url.contains("/s?k") || url.contains("ref=nb_sb_noss") || url.endsWith("?k=")) {
                view.loadUrl(url);
            }
            // Go to detail page
            else if (url.contains("/dp"))
            {
                // The detail fragment loads this URL from its "currentUrl" argument.
                Bundle bundle = new Bundle();
                bundle.putString("currentUrl",url);
                MshopPreviewDetailsPageFragment previewDetailsPageFragment = new MshopPreviewDetailsPageFragment();
                previewDetailsPageFragment.setArguments(bundle);
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .add(R.id.activity_mshop_preview_fragment_container, previewDetailsPageFragment)
                        .commit();
            }
            else if (!url.endsWith("dratero.cn/")){
                // Links ending in the site root fall through with no effect; every other link
                // opens the popup without a "params" extra.
                Intent dataUsageSecondPopupActivityIntent = new Intent(getActivity(), DataUsageSecondPopupActivity.class);
                startActivity(dataUsageSecondPopupActivityIntent);
            }
            // Always true, so the only in-place navigation is the explicit loadUrl above.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            // Same scripts as the entry screen, but the back arrow here pops to the fragment
            // underneath instead of always closing.
            super.onLoadResource(view, url);
            // remove home icon topleft button
            // add a back icon topleft button
            String js_1 = "javascript:(function() { " +
                    "var nav_back_i = document.getElementById('nav-hamburger-menu').getElementsByTagName('i').item(0);" +
                    "nav_back_i.className = 'nav-back-icon';" +
                    "nav_back_i.style.display = 'block';" +
                    "nav_back_i.style.height = '20px';" +
                    "nav_back_i.style.width = '20px';" +
                    "nav_back_i.style.backgroundSize = '100%';" +
                    "nav_back_i.style.backgroundImage = 'url(https://m.media-amazon.com/images/G/28/glimpse/mshop_preview_back-arrow.png)';" +
                    "})();";
            view.loadUrl(js_1);

            // remove bottom tab
            String js_2 = "javascript:(function() { " +
                    "document.getElementById('nav-ftr').style.display='none';" +
                    "})()";
            view.loadUrl(js_2);

            String js_3 = "javascript:document.getElementById('nav-hamburger-menu').onclick = function () { userIdClick(); } ; function userIdClick () { jsCallJavaAlias.goBackWithJS(); } ";
            view.loadUrl(js_3);

        }
    }
}
