package com.amazon.device.ads;

/**
 * Used to listen to ad events.
 */
public interface AmazonOOAdListener extends AdListener {

    /**
     * Called when an ad is received.
     *
     * @param ad
     *         The Ad in context
     * @param response
     *         The received AmazonOOAdResponse
     * @return AmazonOOActionCode The result of the ad received call.
     */
    AmazonOOActionCode onAdReceived(Ad ad, AmazonOOAdResponse response);

    /**
     * Method to handle ad events.
     *
     * @param event
     *            Event that triggered the handler call.
     */
    void onAdEvent(AmazonOOAdEvent event);

    /**
     * Method to handle special click events.
     *
     * @param ad
     *            Ad that was clicked.
     * @param url
     *            The clicked url.
     */
    void onSpecialUrlClicked(Ad ad, String url);
}
