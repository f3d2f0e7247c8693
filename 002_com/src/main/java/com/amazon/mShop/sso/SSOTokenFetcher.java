package com.amazon.mShop.sso;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.mShop.util.Util;

import java.util.EnumSet;

/**
 * This class fetches the sso tokens for the given amazon account. This class fetches the tokens
 * from the {@link CustomerAttributeStore} and can be extended to store the tokens with additional
 * functionality.
 */
public abstract class SSOTokenFetcher {
    private final String mAccount;
    private final Context mApplicationContext;

    protected Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Constructs a new {@link SSOTokenFetcher} object.
     *
     * @param applicationContext
     *            Context for the android application.
     * @param account
     *            Account for which the tokens must be fetched.
     */
    public SSOTokenFetcher(final Context applicationContext, final String account) {
        mApplicationContext = applicationContext;
        mAccount = account;
    }

    public String getAccount() {
        return mAccount;
    }

    /**
     * Fetches the sso tokens and calls onUserRecognized when the tokens are fetched, or
     * onFailure otherwise.
     */
    public final void fetchXCookies() {
        // With an empty account this does nothing, and neither onUserRecognized nor onFailure is
        // ever called.
        if (!Util.isEmpty(mAccount)) {
            final CustomerAttributeStore customerAttrStore = CustomerAttributeStore
                    .getInstance(mApplicationContext);

            final EnumSet<CustomerAttributeStore.GetAttributeOptions> noFlag =
                    EnumSet.noneOf(CustomerAttributeStore.GetAttributeOptions.class);

            customerAttrStore.getAttribute(mAccount,
                    "com.amazon.dcp.sso.token.cookie.xmainAndXabcCookies",
                    new Callback() {
                        @Override
                        public void onSuccess(final Bundle attr) {
                            // get the value in the Bundle
                            final String jsonCookieString = CustomerAttributeStore
                                    .getValueOrAttributeDefault(attr);
                            // Stays null, so an empty token reaches onFailure with a null message,
                            // unlike the formatted one from onError.
                            String errMsg = null;

                            if (Util.isEmpty(jsonCookieString)) {
                                if (SSOUtil.DEBUG) {
                                    Log.v("Amazon.SSOUtil", "XCookieFetcher onNoUserRecognized");
                                }
                                onFailure(errMsg);
                            } else {
                                if (SSOUtil.DEBUG) {
                                    Log.v("Amazon.SSOUtil", "XCookieFetcher onUserRecognized");
                                }
                                // This runs before the cookies and account are stored, so the
                                // subclass still sees the account from the previous successful
                                // fetch. Storing the account first would make every fetch look
                                // like a same-account match.
                                onUserRecognized(jsonCookieString);
                                CookieHelper.setXCookies(jsonCookieString, mApplicationContext);
                                // Recorded only for a non-empty token. Errors and empty tokens
                                // leave the earlier account in place.
                                SSOUtil.setPreviouslySeenAmazonAccount(mApplicationContext,
                                        mAccount);
                            }
                        }

                        @Override
                        public void onError(final Bundle error) {
                            final String errorMessage = error.getString("error_message_key");
                            // Bundle.getInt returns 0 when the key is absent, so a missing code
                            // shows as 0. A missing message prints as null.
                            final int errorCode = error.getInt("error_code_key");

                            final String errMsg = String.format("Error code: %d Error Message: %s",
                                    errorCode, errorMessage);

                            if (SSOUtil.DEBUG) {
                                Log.e("Amazon.SSOUtil", errMsg);
                            }

                            onFailure(errMsg);
                        }
                    }, noFlag);
        }
    }

    /**
     * Called when fetchXCookies returns the value of the tokens from the customer attributes.
     *
     * @param jsonCookieString
     *            JSON Formatted string containing the value for the tokens.
     */
    protected abstract void onUserRecognized(String jsonCookieString);

    /**
     * Called when an error occurs during token fetching, or if the tokens fetched for the
     * account are empty.
     *
     * @param errorMessage
     *            The error message.
     */
    protected abstract void onFailure(String errorMessage);
}
