package com.amazon.mShop.popover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Entry screen that loads a fixed category page. Tapped links open a search or detail fragment on
 * top of it, or the second popup.
 */
public class MshopPreviewFirstFragment extends Fragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        WebView webview = (WebView)getActivity().findViewById(R.id.fragment_mshop_preview_webview);
        webview.setWebViewClient(new PreviewWebviewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        // This fragment sits at the bottom of the stack, so going back here always finishes the
        // activity.
        webview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            @SuppressLint("JavascriptInterface")
            public void goBackWithJS(){
                getActivity().finish();
            }
        }, "jsCallJavaAlias");

        webview.loadUrl("https://www.dratero.cn/b?ie=UTF8&node=2361149071");

        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mshop_preview_first, container, false);
    }

    private class PreviewWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The tapped URL travels as "currentUrl", and the pushed fragment loads it, not this
            // WebView.
            Bundle bundle = new Bundle();
            bundle.putString("currentUrl",url);

            // Go to search page
            if (url.contains("/s?k") || url.contains("ref=nb_sb_noss")) {
                MshopPreviewSearchPageFragment previewSearchPageFragment = new MshopPreviewSearchPageFragment();
                previewSearchPageFragment.setArguments(bundle);
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .add(R.id.activity_mshop_preview_fragment_container, previewSearchPageFragment)
                        .commit();
            }
            // Go to detail page
            else if (url.contains("/dp"))
            {
                MshopPreviewDetailsPageFragment previewDetailsPageFragment = new MshopPreviewDetailsPageFragment();
                previewDetailsPageFragment.setArguments(bundle);
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .add(R.id.activity_mshop_preview_fragment_container, previewDetailsPageFragment)
                        .commit();
            }
            else
            {
                // Starts the popup with no "params" extra.
                Intent dataUsageSecondPopupActivityIntent = new Intent(getActivity(), DataUsageSecondPopupActivity.class);
                startActivity(dataUsageSecondPopupActivityIntent);
            }
            // Always true, so this WebView stays on its starting page.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            // These scripts run again on every resource load. js_1 restyles the icon inside the
            // hamburger menu in place, so each rerun finds the same element.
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

            // The menu now shows the back arrow; tapping it finishes the activity through
            // goBackWithJS.
            String js_3 = "javascript:document.getElementById('nav-hamburger-menu').onclick = function () { userIdClick(); } ; function userIdClick () { jsCallJavaAlias.goBackWithJS(); } ";
            view.loadUrl(js_3);
        }

    }
}
