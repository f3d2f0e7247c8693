package com.amazon.identity.auth.device.api;

/**
 * Stand-in for the sign-in service's web view navigator: the screen's own control of back
 * navigation in the web view that a sign-in page is shown in, handed to
 * {@link MAPAndroidWebViewHelper#handleAuthentication}.
 */
public interface MAPAndroidWebViewNavigator {
}
