/*
 * Chooses how each item of a try-on variant row is drawn. An item with image metadata gets a
 * VTOImageDimensionView built in code; any other item gets a DimensionItemTextView inflated from a
 * layout. Each holder's bindViews copies the selected and available state onto its view. Each
 * holder's update casts the notified value to Float for the view's theme.
 */
package com.a9.fez.vtoeyewear.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.a9.fez.R
import com.a9.fez.ui.components.DimensionItemTextView
import com.a9.fez.ui.variants.DimensionItemAdapter
import com.a9.fez.ui.variants.DimensionItemAdapterFactory
import com.a9.fez.ui.variants.DimensionUIItem
import com.a9.fez.ui.variants.DimensionUIModel
import java.util.Observable

/**
 * The try-on's dimension items: a swatch circle for a value that has a swatch image, else a
 * bordered text chip. Both follow the sheet's theme.
 */
class VTODimensionItemAdapter(uiModel: DimensionUIModel, eventListener: DimensionItemEventListener) :
    DimensionItemAdapter<DimensionItemAdapter.DimensionItemViewHolder>(uiModel, eventListener) {

    /**
     * An item with imageMetadata gets IMAGE_ITEM (1) and any other item gets TEXT_ITEM (2), so one
     * row can mix swatches and chips.
     */
    override fun getViewType(uiModel: DimensionUIItem, dimensionName: String, isLastRow: Boolean): Int =
        if (uiModel.imageMetadata != null) IMAGE_ITEM else TEXT_ITEM

    /**
     * viewType is compared only with IMAGE_ITEM, so any value other than 1 builds a text holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DimensionItemViewHolder =
        if (viewType == IMAGE_ITEM) {
            ImageItemViewHolder(VTOImageDimensionView(parent.context))
        } else {
            // The cast throws ClassCastException unless the layout's root is a
            // DimensionItemTextView.
            TextItemViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.vto_dimension_text_item, parent, false) as DimensionItemTextView)
        }

    class ImageItemViewHolder(private val view: VTOImageDimensionView) : DimensionItemViewHolder(view) {
        override fun bindViews(uiModel: DimensionUIItem, viewType: Int) {
            view.isSelected = uiModel.isSelected
            view.isEnabled = uiModel.isAvailable
            // getViewType gives this holder only items whose imageMetadata is non-null.
            view.setImageURL(uiModel.imageMetadata)
        }

        override fun update(caller: Observable, percentage: Any) {
            // Throws ClassCastException if the notified value is not a Float;
            // VariantsThemeObservable.themeUpdate sends a Float.
            view.setTheme(percentage as Float)
        }
    }

    class TextItemViewHolder(private val view: DimensionItemTextView) : DimensionItemViewHolder(view) {
        override fun bindViews(uiModel: DimensionUIItem, viewType: Int) {
            view.text = uiModel.displayName
            view.isSelected = uiModel.isSelected
            view.isEnabled = uiModel.isAvailable
        }

        override fun update(caller: Observable, percentage: Any) {
            view.setTheme(percentage as Float)
        }
    }

    /**
     * Builds this adapter for each row of the try-on's variants sheet.
     */
    class VTODimensionItemAdapterFactory : DimensionItemAdapterFactory<VTODimensionItemAdapter>() {
        override fun build(uiModel: DimensionUIModel, eventListener: DimensionItemEventListener): VTODimensionItemAdapter =
            VTODimensionItemAdapter(uiModel, eventListener)
    }

    companion object {
        private const val IMAGE_ITEM = 1
        private const val TEXT_ITEM = 2
    }
}
