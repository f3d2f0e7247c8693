package com.a9.fez.ui.variants

import com.a9.fez.datamodels.variants.Variants
import com.a9.fez.helpers.ARExperienceType

/**
 * Controller class for handling user inputs on variant selectors and updating [ProductMetadata]
 * as well as the selector UI accordingly.
 */
class VariantViewController @JvmOverloads constructor(
  val variants: Variants,
  ingressASIN: String,
  private val arExperienceType: ARExperienceType,
  private val variantsMetricLogger: VariantsMetricLogger = VariantsMetricLogger(),
) {
  var variantChangeListener: VariantChangeListener? = null
  var selectedASIN = ingressASIN
  private set
  /**
   * Built once for every ASIN in variationList; selectNewDimension reads it with !!, so any ASIN
   * it selects must come from that list.
   */
  private val productMetadataMap = HashMap<String, ProductMetadata>()
  /**
   * [ProductMetadata] for the current selected variant
   */
  var productDetails: ProductMetadata
    private set
  /**
   * Get the list of dimension rows to be shown to the user, read from a map with keys of type [String]
   * that hold the key of each row, and values of type [DimensionUIModel]
   * that hold details of each row.
   */
  val dimensionRows: List<DimensionUIModel>
    get() = uiModelMap.values.toList()
  private var uiModelMap: MutableMap<String, DimensionUIModel>

  init {
    for (eachVariant in variants.variationList) {
      val eachVariantASIN = eachVariant.asin
      productMetadataMap[eachVariantASIN] = getProductDetailsForVariant(variants, eachVariantASIN)
    }

    // Computed directly for ingressASIN rather than read from productMetadataMap.
    productDetails = getProductDetailsForVariant(variants, ingressASIN)

    uiModelMap = computeDimensionUIModelMap(ingressASIN)
  }

  fun computeDimensionUIModelMap(asin: String): MutableMap<String, DimensionUIModel> {
    return when (arExperienceType) {
      ARExperienceType.VTO_LIPSTICK_EXPERIENCE -> {
        val tempMap = mapVariantsToUIDataModel(variants, asin)
        val filteredMap = mutableMapOf<String, DimensionUIModel>()
        for (entry in tempMap) {
          // The lipstick experience keeps only the "color_name" row, so dimensionRows has at most
          // one entry there.
          if (entry.key == "color_name") {
            filteredMap[entry.key] = entry.value
          }
        }
        filteredMap
      }
      else -> {
        mapVariantsToUIDataModel(variants, asin)
      }
    }
  }

  /**
   * This method notifies the metric logger that a variant availability has been logged so that
   * we don't track this event too many times.
   */
  fun logVariantAvailableForDimensionRows() {
    variantsMetricLogger.logVariantAvailableForDimensionRows(dimensionRows, selectedASIN)
  }

  /**
   * This method handles impression logging when a dimension row is rendered.
   */
  fun notifyDimensionRowShown(dimensionKey : String) {
    variantsMetricLogger.logVariantShown(dimensionKey, selectedASIN)
  }

  /**
   * This method handles scroll logging when a dimension row is scrolled.
   */
  fun notifyDimensionRowScrolled(dimensionKey : String) {
    variantsMetricLogger.logVariantScrolled(dimensionKey, selectedASIN)
  }

  /**
   * Given a selection to a variant, this method updates the UI state and notifies any associated listener.
   * @param dimensionKey The key of the dimension row that was selected
   * @param newDimensionItemIndex The index of the selection made by the user
   */
  fun selectNewDimension(dimensionKey: String, newDimensionItemIndex: Int) {
    val selectedRow = uiModelMap[dimensionKey] ?: throw IllegalArgumentException("$dimensionKey could not be found in the existing uiModelMap")
    if (newDimensionItemIndex >= selectedRow.items.size || newDimensionItemIndex < 0) throw IllegalArgumentException(
      "newDimensionItemIndex($newDimensionItemIndex) " +
        "cannot be outside [0, ${selectedRow.items.size})"
    )
    // The cast throws ClassCastException if the row holds any other item type.
    val selectionItem = selectedRow.items[newDimensionItemIndex] as DimensionUIItem
    val hasTappedUnavailableItem = !selectionItem.isAvailable
    // The row's position follows uiModelMap key order and is used both for metrics and to index
    // each variant's values.
    val rowIndex = uiModelMap.keys.indexOf(dimensionKey)
    val respectiveProductMetadata = selectionItem.respectiveProductMetadata

    // Re-tapping the selected item only clears this row's indicator; the ASIN, the other rows and
    // the logger flags stay unchanged.
    if (selectedRow.selectedItemIndex == newDimensionItemIndex) {
      // If the dimension is tapped, but no new selection is made, just log the tapped event
      // and return to avoid unnecessary computations
      variantsMetricLogger.logVariantTapped(rowIndex, newDimensionItemIndex, dimensionKey, selectedASIN)
      val newDimensionRowCopy = selectedRow.copy(shouldShowStateChangeIndicator = false)
      uiModelMap[dimensionKey] = newDimensionRowCopy
      variantChangeListener?.onDimensionRowUpdated(rowIndex, dimensionKey, newDimensionRowCopy)
      return
    }
    if (respectiveProductMetadata != null) {
      // we do a quick pick of the respective product metadata if one exists for this row selection
      selectedASIN = respectiveProductMetadata.asin
    } else {
      // loop over each row and find the possible variants that match the specified selection
      // comb through matching results to find the correct chosen ASIN
      var possibleVariants = variants.variationList.filter { it.values[rowIndex] == newDimensionItemIndex }
      for ((iterIndex, forcePosition) in productDetails.dimensionItemIndices.withIndex()) {
        val isMatch = possibleVariants.find { it.values[iterIndex] == forcePosition } != null
        possibleVariants = if (isMatch) {
          possibleVariants.filter { it.values[iterIndex] == forcePosition }
        } else {
          possibleVariants
        }
      }
      // Throws NoSuchElementException if no variant has the tapped value.
      selectedASIN = possibleVariants.first().asin
    }
    variantsMetricLogger.logVariantTapped(rowIndex, newDimensionItemIndex, dimensionKey, selectedASIN)
    val newASIN = selectedASIN
    productDetails = productMetadataMap[newASIN]!!
    // The listener gets the new product details before any row updates.
    variantChangeListener?.onProductDetailChanged(productDetails)
    val newUIModelMap = computeDimensionUIModelMap(newASIN)

    // let the metric logger reset its states before doing any logging.
    variantsMetricLogger.resetFlags()

    val logVariantAsin: MutableList<String> = mutableListOf()
    for (index in newUIModelMap.values.indices) {
      val newDimensionRow = newUIModelMap.values.elementAt(index)
      // Assumes the new map has the same row keys as the current one.
      val existingDimensionRow = uiModelMap[newDimensionRow.key]!!
      /**
       * - The currently tapped dimension row never has the shouldShowStateChangeIndicator flag set in its updated UI model.
       * - Any other row is flagged if its selected item index changed; such a change is also reported
       * to the listener and logged.
       * - Otherwise the row keeps its previous flag, unless the tapped item was unavailable.
       */
      val containsStateChangeMarker = newDimensionRow.selectedItemIndex != existingDimensionRow.selectedItemIndex
      newDimensionRow.shouldShowStateChangeIndicator = if (newDimensionRow.key == dimensionKey) {
        false
      } else if (containsStateChangeMarker) {
        true
      } else !hasTappedUnavailableItem && existingDimensionRow.shouldShowStateChangeIndicator
      variantChangeListener?.onDimensionRowUpdated(index, newDimensionRow.key, newDimensionRow)

      if (newDimensionRow.key != dimensionKey && containsStateChangeMarker) {
        logVariantAsin.add(newDimensionRow.key)
        variantChangeListener?.onDimensionRowSelectedIndexChanged(index, newDimensionRow.selectedItemIndex)
      }
    }

    // When a dimension changes from the tapped one, log the variant changed event
    if (logVariantAsin.isNotEmpty()) {
      // Display names come from the previous map, which is still current until the final
      // assignment.
      val dimensionList = logVariantAsin.map { uiModelMap[it]!!.displayName }
      // Let the listener know that the dimension change is complete
      variantChangeListener?.onDimensionChangeComplete(dimensionList)
      logVariantAsin.forEach { dimensionRowName -> variantsMetricLogger.logVariantChanged(selectedASIN, dimensionRowName) }
    }

    // Replaced last, so the loop above compares against the previous selection state.
    uiModelMap = newUIModelMap
  }
}
