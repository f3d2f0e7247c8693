package com.a9.fez.ui.components

import com.a9.fez.ui.variants.ProductMetadata

/**
 * The screen behind a variants sheet: told of the product that the picked variant gives, and of a
 * tap on its details.
 */
interface VariantsViewCallback {
    fun onASINChanged(productMetadata: ProductMetadata)

    fun onProductDetailsClicked()
}
