package com.a9.fez.ui.variants

import com.a9.fez.datamodels.variants.SwatchMedia

/**
 * Represents a single item or option within a dimension.
 * For example, if the dimension is "Color", an item could be "Red", "Blue", etc.
 * If the dimension is "Size", an item could be "M", "L", etc.
 */
data class DimensionUIItem(
    val displayName: String,
    val imageMetadata: SwatchMedia?,
    val isSelected: Boolean,
    val isAvailable: Boolean,
    val respectiveProductMetadata: ProductMetadata?
)
