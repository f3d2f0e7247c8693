package com.amazon.identity.auth.device.api;

/**
 * Stand-in for the sign-in service's kinds of sign-in page.
 */
public enum SigninOption {
    WebviewSignin,
    WebviewCreateAccount,
    WebviewConfirmCredentials
}
