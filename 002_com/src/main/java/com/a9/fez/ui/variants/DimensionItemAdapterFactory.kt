package com.a9.fez.ui.variants

/**
 * Builds the item adapter of one dimension row, so that each experience lays its dimension items
 * out its own way.
 */
abstract class DimensionItemAdapterFactory<T : DimensionItemAdapter<out DimensionItemAdapter.DimensionItemViewHolder>> {
    abstract fun build(uiModel: DimensionUIModel, eventListener: DimensionItemAdapter.DimensionItemEventListener): T
}
