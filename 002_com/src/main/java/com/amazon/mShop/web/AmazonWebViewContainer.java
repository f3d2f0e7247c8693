package com.amazon.mShop.web;

import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.amazon.mShop.TitleProvider;

/**
 * What an {@link AmazonWebActivity} shows: its one web view, with the client that the activity makes,
 * under a spinner that shows while a page loads and goes once the page is mostly loaded. It names
 * itself with the page's title.
 */
public class AmazonWebViewContainer extends FrameLayout implements TitleProvider {

    /**
     * Progress (of 100) at which a loading page is shown without the spinner.
     */
    private static final int PROGRESS_HIDE_SPINNER = 70;

    private final AmazonWebView mWebView;
    private final FrameLayout mSpinner;
    private CharSequence mTitle;

    public AmazonWebViewContainer(AmazonWebActivity activity) {
        super(activity);
        mWebView = new AmazonWebView(activity);
        mWebView.setWebViewClient(activity.createWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                AmazonWebViewContainer.this.onProgressChanged(newProgress);
            }
        });
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSpinner = new FrameLayout(activity);
        mSpinner.addView(new ProgressBar(activity), new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mSpinner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public AmazonWebView getWebView() {
        return mWebView;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    /**
     * The page's load progress changed: the spinner goes once it reaches {@link #getProgressHideSpinner()}.
     */
    public void onProgressChanged(int newProgress) {
        if (newProgress >= getProgressHideSpinner()) {
            hideSpinner();
        }
    }

    public int getProgressHideSpinner() {
        return PROGRESS_HIDE_SPINNER;
    }

    public void showSpinner() {
        mSpinner.setVisibility(VISIBLE);
        mSpinner.bringToFront();
    }

    public void hideSpinner() {
        mSpinner.setVisibility(GONE);
    }

    public boolean isShowingSpinner() {
        return mSpinner.getVisibility() == VISIBLE;
    }

    /**
     * @return whether the loading spinner covers the page, so that no transition is to be started
     */
    public boolean isShowingAmazonProgressDialog() {
        return isShowingSpinner();
    }
}
