package com.amazon.mShop.appflow.udx.subscription

/**
 * Represents a subscription request
 */
data class SubscriptionRequest (
    val query: Query,
    private val resourcePaths: List<String> = listOf()
)
