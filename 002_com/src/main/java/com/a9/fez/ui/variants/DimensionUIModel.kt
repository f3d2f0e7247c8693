package com.a9.fez.ui.variants

/**
 * Represents the different dimensions of a product, such as color, size, etc.
 * This class holds the name of the dimension, its key, and a list of possible values.
 * For example:
 * - Color: [Red, Blue, Green]
 * - Size: [S, M, L]
 */
data class DimensionUIModel(
    val displayName: String,
    val key: String,
    val items: List<DimensionUIItem>,
    val selectedItemIndex: Int,
    val isLastRow: Boolean,
    var shouldShowStateChangeIndicator: Boolean = false
)
