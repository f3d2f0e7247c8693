/*
 * Checked exception for failed web view loads. newGeneralError formats the url, the numeric code
 * and the description into one message, for example "...with error code 404 - description".
 */
package com.amazon.mShop.iss.impl.log.error;

public class WebViewContainerException extends Exception {

    public WebViewContainerException(String message) {
        super(message);
    }

    public static WebViewContainerException newGeneralError(int errorCode, String description, String url) {
        return new WebViewContainerException(String.format("WebView failed on url %s with error code %d - %s", url, errorCode, description));
    }
}
