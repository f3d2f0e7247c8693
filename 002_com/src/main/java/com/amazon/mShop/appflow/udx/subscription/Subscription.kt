package com.amazon.mShop.appflow.udx.subscription

/**
 * Represents a subscription
 */
data class Subscription (
    val id: Int,
    val requests: List<SubscriptionRequest>
)
