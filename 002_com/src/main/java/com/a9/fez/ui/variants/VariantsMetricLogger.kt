/*
 * Sends variant-selector events to the ARViewMetrics singleton while suppressing repeats.
 * Availability is logged once per rendered ASIN, and shown and scrolled events once per dimension
 * key until resetFlags empties the two key sets. Logging a new ASIN's availability also empties
 * them.
 */
package com.a9.fez.ui.variants

import com.a9.fez.ARLog
import com.a9.fez.helpers.ARViewMetrics

open class VariantsMetricLogger {
  companion object
  /**
   * Null until the first availability log, so that first call never returns early.
   */
  private var currentASIN: String? = null
  private val renderedDimensionLogs = HashSet<String>()
  private val scrolledDimensionLogs = HashSet<String>()

  @Synchronized
  fun logVariantAvailableForDimensionRows(dimensionRows: List<DimensionUIModel>, renderedASIN: String) {
    if (currentASIN == renderedASIN) {
      ARLog.d("VariantsMetricLogger", "VariantAvailable already logged for $renderedASIN")
      return
    }
    for (eachRow in dimensionRows) {
      ARViewMetrics.getInstance().logViewerVariantAvailable(renderedASIN, eachRow.key, eachRow.items.size.toString(),null)
    }
    currentASIN = renderedASIN
    // Clearing here lets shown and scrolled events be logged again for the new ASIN.
    resetFlags()
  }

  fun logVariantTapped(rowIndex: Int, newDimensionItemIndex: Int, dimensionKey: String, respectiveASIN: String) {
    // log the tapped event
    val selectedVariant = "R" + (rowIndex + 1) + "-" + (newDimensionItemIndex + 1)
    ARViewMetrics.getInstance().logViewerVariantTapped(respectiveASIN, dimensionKey, selectedVariant, null, null )
  }

  /**
   * Tracks when the variant is changed inside augmented viewer
   */

  fun logVariantChanged(renderedASIN: String, dimensionKey: String) {
    ARViewMetrics.getInstance().logViewerVariantChanged(renderedASIN, dimensionKey)
  }

  @Synchronized
  fun logVariantShown(dimensionKey: String, renderedASIN: String) {
    // Keyed by dimension only, so the same key under another ASIN is skipped until a reset.
    if (renderedDimensionLogs.contains(dimensionKey)) return // return if the impression was already tracked
    renderedDimensionLogs.add(dimensionKey)
    ARViewMetrics.getInstance().logViewerVariantShown(renderedASIN, dimensionKey, null, null)
  }

  @Synchronized
  fun logVariantScrolled(dimensionKey: String, renderedASIN: String) {
    if (scrolledDimensionLogs.contains(dimensionKey)) return // return if the scroll was already tracked
    scrolledDimensionLogs.add(dimensionKey)
    ARViewMetrics.getInstance().logViewerVariantHorizontalScrolled(renderedASIN, dimensionKey, null, null, null)
  }

  fun resetFlags() {
    // currentASIN is kept, so availability for the same ASIN stays suppressed.
    renderedDimensionLogs.clear()
    scrolledDimensionLogs.clear()
  }
}
