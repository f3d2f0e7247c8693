package com.amazon.mShop.appflow.udx.subscription

/**
 * Represents a query object
 */
data class Query (
    val resourcePath: String,
    val value: String?
)
