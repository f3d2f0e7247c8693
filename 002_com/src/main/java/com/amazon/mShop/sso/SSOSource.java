package com.amazon.mShop.sso;

/**
 * Where a sign-in was started: the bootstrap screen, the central or distributed sign-in page, or a web view.
 */
public enum SSOSource {
    BOOTSTRAPSSO,
    CENTRALSSO,
    DISTRIBUTEDSSO,
    WEBVIEW
}
