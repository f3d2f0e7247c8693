package com.amazon.mShop.kuber.intent

import android.util.Log
import com.amazon.mShop.kuber.metrics.MetricsHandler
import com.amazon.mShop.kuber.util.PrefetchUtils
import com.amazon.mShop.sso.SSOUtil

/**
 * Handles the Customer login and manages their session
 */
object CustomerLoginIntent {

    private val TAG = CustomerLoginIntent::class.java.simpleName

    /**
     * Checks customer login status
     *
     * @return true when the user is logged into the Amazon app and logged in user session exists otherwise false.
     */
    fun checkCustomerLogin(): Boolean {
        // Any exception here, including one from the SSO lookup or the context, is treated as not
        // logged in and counted as unknownError.
        try {
            Log.i(TAG, "Checking customer login")
            val currentAccount = SSOUtil.getCurrentAccount(PrefetchUtils.getContext())
            // Null and empty accounts both mean no user is logged in, and the request stops at
            // this check.
            if (currentAccount.isNullOrEmpty()) {
                Log.e(
                    TAG,
                    "Log into your Amazon app to use UPI"
                )
                MetricsHandler.emitCount(
                    "UPI.Failure.customerLoginCheck.customerNotLoggedIn",
                    "TorriFenKuberLib"
                )
                return false
            }
            MetricsHandler.emitCount("UPI.Success.customerLoginCheck", "TorriFenKuberLib")
            Log.i(TAG, "Customer is logged in")
            return true
        } catch (exception: Exception) {
            Log.e(
                TAG,
                "Error found. Update your Amazon app & log in again, Log into your Amazon app to use UPI",
                exception
            )
            MetricsHandler.emitCount(
                "UPI.Failure.customerLoginCheck.unknownError",
                "TorriFenKuberLib"
            )
            return false
        }
    }
}
