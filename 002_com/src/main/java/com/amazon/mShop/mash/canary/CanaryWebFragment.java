package com.amazon.mShop.mash.canary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.canary.api.CanaryPageLoadListener;
import com.amazon.mShop.mash.NoOpWebChromeClient;
import com.amazon.mShop.mash.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * A {@link CanaryWebFragment} that hosts a web view for the web canary.
 */
public class CanaryWebFragment extends Fragment {

    private static final String URL = "url_key";

    private CanaryWebViewClient mCanaryWebViewClient;

    private CanaryPageLoadListener mCanaryPageLoadListener;

    private WebView mWebView;

    /**
     * To create an instance of the Canary Web Fragment and load the given URL
     *
     * @param url                   The page URL this fragment is targeting to load.
     * @param canaryPageLoadListener the listener to be notified on loading events.
     * @return the {@link CanaryWebFragment}.
     */
    static CanaryWebFragment newInstance(final String url, final CanaryPageLoadListener canaryPageLoadListener) {
        final CanaryWebFragment webViewFragment = new CanaryWebFragment();
        final Bundle args = new Bundle();
        args.putString(URL, url);
        // The listener lives only in this field, not in the arguments Bundle. A fragment recreated
        // from saved state has a null listener and never loads.
        webViewFragment.mCanaryPageLoadListener = canaryPageLoadListener;
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.canary_web_fragment_layout, container, false);
        mWebView = view.findViewById(R.id.canary_web_veiw);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no listener, no client is created and nothing loads, so isLoading() stays false.
        if (mCanaryPageLoadListener != null) {
            mCanaryWebViewClient = new CanaryWebViewClient(mCanaryPageLoadListener, mWebView);
            mWebView.setWebViewClient(mCanaryWebViewClient);
            mWebView.setWebChromeClient(new NoOpWebChromeClient());
            // Page script reaches this object under the name "web_canary_client".
            mWebView.addJavascriptInterface(new CanaryJavaScriptClient(mCanaryWebViewClient), "web_canary_client");
            mWebView.loadUrl(getUrl());
        }
    }

    @SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_FROM_RETURN_VALUE",
            justification = "URL will always be set in constructor")
    private String getUrl() {
        // The arguments are always set by newInstance.
        return getArguments().getString(URL);
    }

    /**
     * This is true only after the client exists and before onPageFinished has run for a page other
     * than about:blank.
     */
    boolean isLoading() {
        return mCanaryWebViewClient != null && !mCanaryWebViewClient.isPageLoadFinished();
    }
}
