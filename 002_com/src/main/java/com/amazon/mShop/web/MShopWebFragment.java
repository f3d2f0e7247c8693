/*
 * Hosts a MASH web view inside an mShop fragment and wraps it in a container that owns the
 * progress spinner. createWebViewClient and createWebChromeClient pass mWebView on, so they rely
 * on createWebView having run first. onCreateView builds the container once, and onLoadInitialPage
 * and bindJavaScriptClients then hand it to the clients and the JavaScript bridge. The hosting
 * activity must implement MShopWebContext, because back handling and the web view client are
 * delegated to it by cast.
 */
package com.amazon.mShop.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.mash.nav.AmazonNavManager;
import com.amazon.mShop.mash.urlrules.NavigationRuleConfiguration;
import com.amazon.mobile.mash.MASHWebChromeClient;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.MASHWebViewClient;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.navigate.FragmentStateHandler;

/**
 * Fragment for loading Web pages in mShop.
 */
public class MShopWebFragment extends MASHWebFragment
{

    private static final String TAG = MShopWebFragment.class.getSimpleName();

    /**
     * Null until onCreateView builds it, so every method that dereferences it needs the view to
     * have been created first.
     */
    private MShopWebViewContainer mContainer;
    protected MASHWebViewClient mWebViewClient;
    private MASHWebChromeClient mChromeClient;
    private MASHWebView mWebView;


    /**
     * Arguments are set only when a URI is given; with a null URI the fragment has no navigation
     * arguments at all.
     */
    public static MShopWebFragment newInstance(final Uri currentPageUri,
            final String mashNavigationType, final byte[] currentPageData)
    {
        final MShopWebFragment fragment = new MShopWebFragment();

        if (currentPageUri != null)
        {
            final NavigationParameters navParams = NavigationParameters.create(currentPageUri,
                    mashNavigationType, currentPageData, null);
            fragment.setArguments(navParams);
        }

        return fragment;
    }

    public static MShopWebFragment newInstance(final NavigationParameters params)
    {
        final MShopWebFragment fragment = new MShopWebFragment();

        if (params != null)
        {
            fragment.setArguments(params);
        }

        return fragment;
    }

    /**
     * If NavigationParameters.get yields null, the params overload skips setArguments and returns
     * a bare fragment.
     */
    public static MShopWebFragment newInstance(final String url)
    {
        final NavigationParameters navParams = NavigationParameters.get(url);
        return newInstance(navParams);
    }

    @Override
    public FragmentStateHandler createFragmentStateHandler(final NavigationParameters params)
    {
        // Each navigation target gets a fresh fragment of this same type.
        return newInstance(params);
    }

    @Override
    public Intent getModalLaunchIntent(final NavigationParameters targetParameters)
    {
        // Only the target URI's string reaches the modal activity; navigation type and page data
        // are not carried over.
        final Uri uri = targetParameters.getTargetUri();
        final Intent intent = new Intent(getActivity(), MShopModalWebMigrationActivity.class);
        intent.putExtra(WebConstants.getWebViewUrlKey(), uri.toString());
        return intent;
    }

    @Override
    public void onUnhandledGoback()
    {
        // Let the hosting activity handle a back press the web view could not handle.
        ((MShopWebContext) getActivity()).onUnhandledGoback();
    }

    @Override
    protected MASHWebView createWebView()
    {
        mWebView = MShopWebView.newInstance(getActivity(), this);
        return mWebView;
    }

    @Override
    protected MASHWebViewClient createWebViewClient()
    {
        // Throws ClassCastException if the activity does not implement MShopWebContext.
        mWebViewClient = ((MShopWebContext) getActivity()).createWebViewClient(this, mWebView);
        return mWebViewClient;
    }

    @Override
    protected MASHWebChromeClient createWebChromeClient()
    {
        mChromeClient = new MShopWebChromeClient(this, mWebView);
        return mChromeClient;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        // Guard keeps one container across repeated view creation, so the base view is wrapped
        // only once; if the base returns null, null is returned and the next call tries again.
        if (mContainer == null)
        {
            final View webViewWrapper = super.onCreateView(inflater, container, savedInstanceState);
            if (webViewWrapper != null)
            {
                mContainer = createWebViewContainer(getActivity(), null, webViewWrapper,
                        (MShopWebView) mWebView, isEnteringFromTransition());
            }
        }
        return mContainer;
    }

    /**
     * Overridable factory so a subclass can supply its own container type.
     */
    protected MShopWebViewContainer createWebViewContainer(Context context, AttributeSet attrs, View mashWebviewContainer,
            MShopWebView webView, boolean isEnteringFromTransition)
    {
        return new MShopWebViewContainer(context, attrs, mashWebviewContainer, webView, isEnteringFromTransition);
    }

    @Override
    public void onEnteringAnimationFinished()
    {
        // Runs after the entry transition, giving the window a white background behind the page.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // show progress bar if it takes longer than 2 seconds to show.
        mContainer.showProgressBarDelayed(2000L);
    }

    /**
     * Hide the progress bar.
     */
    public void hideProgressBar()
    {
        // The pending delayed show is cancelled first, otherwise a still-queued 2000 ms task could
        // bring the spinner back after it was hidden.
        mContainer.cancelShowProgressBarDelayed();
        mContainer.hideSpinner();
    }

    @Override
    protected void onLoadInitialPage()
    {
        ((MShopWebViewClient) mWebViewClient).setWebViewContainer(mContainer);
        ((MShopWebChromeClient) mChromeClient).setWebViewContainer(mContainer);

        /*
         * Set the {@code NavigationDelegate} for the {@code MASHWebViewClient} which implements the
         * {@code NavigationRuleEngine}
         */
        mWebViewClient.setNavigationDelegate(NavigationRuleConfiguration
                .getNavigationRuleEngine(getActivity()));
        // Disables the vertical fading edge, so the length set next takes effect only if fading is
        // turned on again.
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setFadingEdgeLength(getResources().getDimensionPixelSize(
                R.dimen.fading_edge_length));

        // Overlay style draws scrollbars over the content instead of reserving width for them.
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void bindJavaScriptClients()
    {
        // The container gets its progress manager before the bridge, which is also given the
        // container.
        mContainer.addProgressManager();

        // "webclient" is the global name under which page JavaScript reaches this bridge; the
        // activity must be an AmazonActivity for the cast.
        mWebView.addJavascriptInterface(new MShopWebViewJavaScriptClient(
                (AmazonActivity) getActivity(),
                this,
                mContainer,
                new AmazonNavManager()), "webclient");
    }

    public MShopWebViewContainer getContainer()
    {
        return mContainer;
    }

    @Override
    public MASHWebView getWebView()
    {
        return mWebView;
    }

    /**
     * Reloads the page; does nothing before the web view is made.
     */
    public void refresh()
    {
        if (mWebView != null)
        {
            // Stopping first cancels any load still in flight, so the reload starts from the
            // current page.
            mWebView.stopLoading();
            mWebView.reload();
        }
    }
}
