/*
 * Turns a Variants catalogue into per-dimension UI rows, and reduces multi-dimension lipstick
 * variants to a single color row. mapVariantsToUIDataModel asks computeAvailableDimensionsForASIN
 * which value of each dimension can be reached from the selected ASIN. It then calls
 * getProductDetailsForVariant for the ASIN behind each reachable value. mapVariantsForLipstick
 * picks a secondary dimension and hands off to updateColorDimension or
 * removeDimensionsOtherThanColor; both return a new Variants whose Variation values hold only the
 * color index. Each Variation.values entry is an index into the matching row's variantValueList,
 * and lookups by an absent ASIN throw IllegalArgumentException.
 */
package com.a9.fez.ui.variants

import com.a9.fez.datamodels.ARProduct
import com.a9.fez.datamodels.variants.Variants
import com.a9.fez.datamodels.variants.Variation

/**
 * Returns one DimensionUIModel per variant row, keyed by variantSymbol in row order; if a
 * variantSymbol repeats, only the later row is kept. It throws if the ASIN has no Variation, or if
 * a reachable ASIN lacks product or variation details.
 */
fun mapVariantsToUIDataModel(variants: Variants, asin: String): LinkedHashMap<String, DimensionUIModel> {
    val selectedVariation = variants.variationList.find { it.asin == asin } ?: throw IllegalArgumentException(
        "Given $asin is not available in variationList"
    )

    val selectedDimensions = selectedVariation.values
    val availableDimensions = computeAvailableDimensionsForASIN(variants, asin)
    val numberOfDimensions = variants.variantRowItems.size

    return LinkedHashMap(variants.variantRowItems.mapIndexed { index, variantRowItem ->
        var selectedMatrixValueIndex = 0

        // selectedMatrixValueIndex stays 0 when no value index matches the selected variation's
        // index for this row.
        val itemsList = variantRowItem.variantValueList.mapIndexed { valueIndex, value ->
            val imageUrl = variantRowItem.imageAttributesMap?.get(value)?.media
            val isSelected = valueIndex == selectedDimensions[index]
            if (isSelected) {
                selectedMatrixValueIndex = valueIndex
            }

            // A value is available only if some variation kept by
            // computeAvailableDimensionsForASIN uses it. Its metadata comes from the ASIN stored
            // for that value index.
            DimensionUIItem(
                displayName = value,
                imageMetadata = imageUrl,
                isSelected = isSelected,
                isAvailable = availableDimensions[index].containsKey(valueIndex),
                respectiveProductMetadata = availableDimensions[index][valueIndex]?.let {
                    getProductDetailsForVariant(variants, it)
                }
            )
        }

        Pair(variantRowItem.variantSymbol, DimensionUIModel(
            displayName = variantRowItem.variantDisplayString,
            key = variantRowItem.variantSymbol,
            items = itemsList,
            selectedItemIndex = selectedMatrixValueIndex,
            isLastRow = index == numberOfDimensions - 1
        ))
    }.toMap())
}

/**
 * For each dimension, maps a value index to the ASIN that choosing that value leads to. With one
 * dimension every variation counts. Otherwise only variations that match the selected one in all
 * but at most one dimension count, so a non-selected value in dimension d comes only from a
 * variation that differs from the selection in d alone.
 */
fun computeAvailableDimensionsForASIN(variants: Variants, selectedASIN: String): List<MutableMap<Int, String>> {
    val selectedVariation = requireNotNull(variants.variationList.find { it.asin == selectedASIN })
    val productID = selectedVariation.asin // ASIN
    val numberOfDimensions = variants.variantRowItems.size
    // One map per dimension of the selected variation; LinkedHashMap keeps value indices in the
    // order the variations are listed.
    val availableDimensions = List(selectedVariation.values.size) {
        LinkedHashMap<Int, String>()
    }
    val filteredVariationList = if (numberOfDimensions == 1) variants.variationList else variants.variationList.filter {
        // Include if ASIN is the current selected one
        var failureCount = 0
        // Example: with the selection at [0,1], a variation at [0,2] differs once and is kept,
        // while one at [1,2] differs twice and is dropped.
        if (it.asin == productID) true else when {
            // Include if ASIN differs in at most one dimension from the current
            else -> {
                for (index in it.values.indices) {
                    val value1 = it.values[index]
                    val value2 = selectedVariation.values[index]
                    if (value1 != value2) {
                        failureCount++
                    }
                }
                failureCount <= 1
            }
        }
    }

    for (variation in filteredVariationList) {
        val variantValues = variation.values
        val productID = variation.asin
        for (index in variantValues.indices) {
            val currentDimVal = variantValues[index]
            val preferredDimValToProductId = availableDimensions[index][currentDimVal]
            // Preference for selected currentProductId OR first in the list
            availableDimensions[index][currentDimVal] = when (preferredDimValToProductId) {
                null -> productID
                else -> when (productID) {
                    selectedASIN -> productID
                    else -> preferredDimValToProductId
                }
            }
        }
    }

    return availableDimensions
}

/**
 * A null primeEligible becomes false, and dimensionItemIndices is the variation's list of
 * per-dimension value indices.
 */
fun getProductDetailsForVariant(variants: Variants, asin: String): ProductMetadata {
    val arProduct = variants.productMap[asin] ?: throw IllegalArgumentException(
        "Product details for $asin not found in the variants"
    )
    val variation = variants.variationMap[asin] ?: throw IllegalArgumentException(
        "variationDetails for $asin not found in the variationDetails"
    )

    return ProductMetadata(
        name = arProduct.title,
        price = arProduct.price,
        isPrimeEligible = arProduct.primeEligible ?: false,
        asin = arProduct.asin,
        dimensionItemIndices = variation.values
    )
}

/**
 * Returns the input unchanged when there is no color_name row or when it is the only row.
 * Otherwise style_name is preferred over size_name as the secondary dimension, and when neither
 * exists every row except color is dropped.
 */
fun mapVariantsForLipstick(variants: Variants, asin: String): Variants {
    val colorDimensionIndex = variants.variantRowItems.indexOfFirst {
        it.variantSymbol == "color_name"
    }

    if (colorDimensionIndex == -1) {
        return variants
    }

    if (variants.variantRowItems.size <= 1) {
        return variants
    }

    val sizeDimensionIndex = variants.variantRowItems.indexOfFirst {
        it.variantSymbol == "size_name"
    }

    val styleDimensionIndex = variants.variantRowItems.indexOfFirst {
        it.variantSymbol == "style_name"
    }

    return when {
        styleDimensionIndex != -1 -> updateColorDimension(
            variants, asin, colorDimensionIndex, styleDimensionIndex
        )

        sizeDimensionIndex != -1 -> updateColorDimension(
            variants, asin, colorDimensionIndex, sizeDimensionIndex
        )

        else -> removeDimensionsOtherThanColor(variants, asin, colorDimensionIndex)
    }
}

/**
 * Keeps only the color row and, for each variation, only its color value index; the product map is
 * passed through as the same map. Variations that share an ASIN collapse to the last one, because
 * the new list is read back from the ASIN-keyed map.
 */
fun removeDimensionsOtherThanColor(variants: Variants, asin: String, colorDimensionIndex: Int): Variants {
    require(colorDimensionIndex != -1 && colorDimensionIndex < variants.variantRowItems.size) {
        "colorDimensionIndex should be in [0,${variants.variantRowItems.size})"
    }
    require(variants.variationMap[asin] != null) {
        "variation details for $asin not found in the variants"
    }

    val updatedVariationMap = LinkedHashMap<String, Variation>()

    variants.variationList.map { variation ->
        val variationAsin = variation.asin
        val values = listOf(variation.values[colorDimensionIndex])
        updatedVariationMap[variationAsin] = Variation(values, variationAsin)
    }

    return Variants(
        listOf(variants.variantRowItems[colorDimensionIndex]),
        updatedVariationMap.values.toList(),
        variants.productMap,
        updatedVariationMap
    )
}

/**
 * Reduces the variants to the color dimension only.
 * Unless every color is available for the selected secondary option, product titles are
 * prefixed with their secondary dimension value name.
 */
fun updateColorDimension(variants: Variants, asin: String, colorDimensionIndex: Int, otherDimensionIndex: Int):
        Variants {
    // Both indices must point at existing rows and the selected ASIN must have a Variation;
    // otherwise IllegalArgumentException is thrown.
    require(otherDimensionIndex != -1 && otherDimensionIndex < variants.variantRowItems.size) {
        "otherDimensionIndex should be in [0,${variants.variantRowItems.size})"
    }
    require(colorDimensionIndex != -1 && colorDimensionIndex < variants.variantRowItems.size) {
        "colorDimensionIndex should be in [0,${variants.variantRowItems.size})"
    }
    val variation =
        requireNotNull(variants.variationMap[asin]) {
            "variation details for $asin not found in the variants"
        }

    val numberOfColorOptions = variants.variantRowItems[colorDimensionIndex].variantValueList.size
    val selectedSecondaryOption = variation.values[otherDimensionIndex]
    // This counts variations, not distinct colors, that share the selected secondary value.
    // Example: with 5 colors and 5 variations in the selected size, titles stay as they are; with
    // only 3 such variations, titles get prefixed.
    val numberOfColorsForASelectedSecondaryOption = variants.variationList.count {
        it.values[otherDimensionIndex] == selectedSecondaryOption
    }
    val secondaryDimensionIsColor = numberOfColorsForASelectedSecondaryOption == numberOfColorOptions

    // This is the same color-only reduction as in removeDimensionsOtherThanColor.
    val colorOnlyVariationMap = LinkedHashMap<String, Variation>()
    variants.variationList.map { variation ->
        val variationAsin = variation.asin
        val values = listOf(variation.values[colorDimensionIndex])
        colorOnlyVariationMap[variationAsin] = Variation(values, variationAsin)
    }

    if (secondaryDimensionIsColor) {
        return Variants(
            listOf(variants.variantRowItems[colorDimensionIndex]),
            colorOnlyVariationMap.values.toList(),
            variants.productMap, // No changes required
            colorOnlyVariationMap
        )
    }

    // Products with no Variation, or with a null values list, are left out of the returned
    // productMap.
    val colorOnlyProductMap = LinkedHashMap<String, ARProduct>()
    variants.productMap.map { entry ->
        val productAsin = entry.key
        val arProduct = entry.value
        val productVariation = variants.variationMap[productAsin] ?: return@map

        val secondaryDimensionVal = productVariation.values?.get(otherDimensionIndex) ?: return@map
        val secondaryDimensionValName =
            variants.variantRowItems[otherDimensionIndex].variantValueList[secondaryDimensionVal]
        // The title is set on the same ARProduct object the input productMap holds. Example: with
        // secondary values [Matte, Gloss], a product at index 1 titled Ruby becomes Gloss - Ruby.
        arProduct.title = "$secondaryDimensionValName - ${arProduct.title}"
        colorOnlyProductMap[productAsin] = arProduct
    }

    return Variants(
        listOf(variants.variantRowItems[colorDimensionIndex]),
        colorOnlyVariationMap.values.toList(),
        colorOnlyProductMap,
        colorOnlyVariationMap
    )
}
