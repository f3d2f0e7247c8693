package com.a9.fez.ui.variants

/**
 * Metadata for a specific product.
 * Contains the product's name, price, Prime eligibility, identifier, and the indices of its items in each dimension.
 */
data class ProductMetadata(
    val name: String,
    val price: String?,
    val isPrimeEligible: Boolean,
    val asin: String,
    val dimensionItemIndices: List<Int>
)
