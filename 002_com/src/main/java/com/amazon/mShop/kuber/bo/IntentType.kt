package com.amazon.mShop.kuber.bo

/**
 * Specifies the intention of the clients from which the PreFetch request would be sent
 *
 * This is provided as part of the PreFetch request sent.
 */
enum class IntentType(val intentType: String) {
    /**
     * The sent value is camel case, unlike the constant name.
     */
    PRE_FETCH("preFetch")
}
