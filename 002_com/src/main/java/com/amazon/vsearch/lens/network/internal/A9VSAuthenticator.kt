package com.amazon.vsearch.lens.network.internal

import com.amazon.vsearch.lens.api.config.Credentials
import java.util.Date

/**
 * The class all methods and related to Authentication.
 *
 * During each VSAR request, we need to send some constants in the query string.
 * Most of these constants are required for the authentication.
 *
 * Hence, any request we make to VSAR api, we need to add the Auth Token generated based on the credentials.
 * These are added along with the other constants (which we refer as PARAM_ in the code).
 *
 * @property credentials - Credentials required to communicate with the VSAR service
 */
internal class A9VSAuthenticator(private val credentials: Credentials) {
    companion object {
        private const val PARAM_AUTHTOKEN = "authtoken"
        private const val PARAM_APPLICATION = "application"
        private const val PARAM_USERNAME = "username"
        private const val PARAM_TIMESTAMP = "ts"
    }

    /**
     * Generates the parameters with necessary values for VSAR api request
     *
     * @return Map with keys as PARAM_AUTHTOKEN, PARAM_APPLICATION, PARAM_USERNAME, PARAM_TIMESTAMP
     */
    fun generateAuthParams(): Map<String, String?> {
        // A single timestamp feeds both ts and the token. Reading the clock twice could straddle a
        // second, and the token would then not match ts.
        val timestampInEpochSeconds = getTimestampInEpochSeconds()
        val authParams = mapOf(
                PARAM_APPLICATION to this.credentials.application,
                PARAM_USERNAME to this.credentials.username,
                PARAM_TIMESTAMP to timestampInEpochSeconds,
                PARAM_AUTHTOKEN to generateAuthToken(timestampInEpochSeconds))
        return authParams
    }

    /**
     * Generate authtoken.
     * SHA512 being using as the default Hashing Algorithm
     *
     * @param timestamp - Timestamp to be sent to the VSAR api
     * @return auth token
     */
    fun generateAuthToken(timestamp: String): String {
        // Order is secret, username, application, timestamp, joined with no separators, so the
        // receiver must use the same order to get the same hash. The secret itself is never sent;
        // only this hash leaves in the params.
        val source: String = this.credentials.secret + this.credentials.username + this.credentials.application + timestamp
        return toSHA512(source)
    }

    /**
     * Returns the current timestamp in seconds from epoch time
     *
     * @return String timestamp value
     */
    fun getTimestampInEpochSeconds(): String {
        // Integer division truncates the milliseconds, so 12345678 ms becomes "12345".
        val timestamp = Date().time / 1000
        return timestamp.toString()
    }
}
