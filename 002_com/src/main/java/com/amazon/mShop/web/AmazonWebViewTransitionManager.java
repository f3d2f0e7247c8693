package com.amazon.mShop.web;

/**
 * Slide transition between web pages of one web view: the page on screen is captured before the next
 * one loads, and the capture slides away once the new page is drawn.
 */
public interface AmazonWebViewTransitionManager {

    /**
     * A page asked to load the URL: the page on screen is captured for the forward slide.
     */
    void beginForwardTransition(String requestUrl);

    /**
     * The user goes back from the page at the URL: the page on screen is captured for the back slide.
     */
    void beginBackwardTransition(String currentUrl);

    boolean isForwardTransitionPending();

    boolean isBackTransitionPending();

    /**
     * The new page is drawn: runs the pending slide.
     */
    void doTransitionAnimation();
}
