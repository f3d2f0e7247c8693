package com.amazon.mShop.kuber.bo

/**
 * Codes of the prefetch responses, given as the HTTP status of the same meaning.
 */
enum class ResponseCode(val responseCode: Int) {
    SUCCESS(200),
    BAD_REQUEST(400),
    LOGIN_FAILURE(401),
    INTENT_DISABLED(403),
    CONFLICT(409),
    INTERNAL_SERVER_ERROR(500)
}
