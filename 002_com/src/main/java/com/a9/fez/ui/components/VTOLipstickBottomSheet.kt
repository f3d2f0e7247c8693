/*
 * A drawer that shows a product card above a list of lipstick variant rows. Variant data enters
 * through updateARVariantProperties, which builds a VariantViewController and fills the row
 * adapter. Row events from the adapter go to the controller, and the controller's change callbacks
 * update the rows, the product card, currentASIN and the outer callback. Drawer state changes are
 * tracked in bottomSheetState so each expand or collapse transition is logged once. These paths
 * rely on a prior successful updateARVariantProperties call having set the lateinit controller and
 * currentASIN.
 */
package com.a9.fez.ui.components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.a9.fez.R
import com.a9.fez.datamodels.variants.Variants
import com.a9.fez.helpers.ARExperienceType
import com.a9.fez.helpers.ARViewMetrics
import com.a9.fez.ui.variants.DimensionRowAdapter
import com.a9.fez.ui.variants.DimensionRowEventListener
import com.a9.fez.ui.variants.DimensionUIItem
import com.a9.fez.ui.variants.DimensionUIModel
import com.a9.fez.ui.variants.ProductMetadata
import com.a9.fez.ui.variants.VariantChangeListener
import com.a9.fez.ui.variants.VariantViewController
import com.a9.fez.vtoeyewear.adapter.VTODimensionItemAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior

class VTOLipstickBottomSheet @JvmOverloads constructor(
context: Context,
attrs: AttributeSet? = null
) : DrawerComponentV2(context, attrs), DimensionRowEventListener ,VariantChangeListener {
private lateinit var variantViewController: VariantViewController
    lateinit var currentASIN: String
/* Variants Widget related */
private lateinit var productCardView: VTOProductCardView
private lateinit var lipstickVariantsRecyclerView: RecyclerView
private lateinit var dimensionRowAdapter: DimensionRowAdapter
var callback: VariantsViewCallback? = null

/**
 * Starts as expanded, so the first metric logged is a move to collapsed.
 */
private var bottomSheetState = BottomSheetBehavior.STATE_EXPANDED

companion object {
    /**
     * Returns true for dragging or settling, so the press is absorbed. Returns true for collapsed
     * after expanding the drawer. Returns false for expanded and any other state, leaving the
     * press to the caller.
     */
    fun handleBackPressForDrawerComponent(component: DrawerComponentV2): Boolean {
        val bottomDrawer = component.bottomDrawer

        when (bottomDrawer.state) {
            BottomSheetBehavior.STATE_DRAGGING, BottomSheetBehavior.STATE_SETTLING -> {
                return true
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                return false
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                bottomDrawer.state = BottomSheetBehavior.STATE_EXPANDED
                return true
            }
            else -> {
                return false
            }
        }
    }
}

init {
    inflateIntoDrawer(context, R.layout.vto_lipstick_bottom_sheet)
    productCardView = findViewById(R.id.product_view)
    lipstickVariantsRecyclerView =
        findViewById(R.id.lipstick_variants_recycler_view)

    dimensionRowAdapter = DimensionRowAdapter(
        VTODimensionItemAdapter.VTODimensionItemAdapterFactory(),
        this
    )
    lipstickVariantsRecyclerView.adapter = dimensionRowAdapter
    bottomDrawer.setXmlParams(context.obtainStyledAttributes(attrs, R.styleable.DrawerComponent))
    // A ratio of 0 is used for the semi-expanded position.
    bottomDrawer.setSemiExpandedRatio(0.0f)
    drawerComponent.background.setTint(Color.BLACK)
    // 102 of 255 gives roughly 40% opaque black behind the drawer content.
    drawerComponent.background.alpha = 102
    setDrawerCallback()
}

private fun setDrawerCallback() {
    setCallback(object : DrawerComponentV2.DrawerComponentCallback {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    // Logs only on the move from collapsed to expanded, so repeated expanded
                    // callbacks do not log twice.
                    if (bottomSheetState == BottomSheetBehavior.STATE_COLLAPSED){
                        ARViewMetrics.getInstance().logViewerBrowseSheetCollapse(currentASIN)
                        bottomSheetState = BottomSheetBehavior.STATE_EXPANDED
                    }

                }
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // Likewise logs only on the move from expanded to collapsed.
                    if(bottomSheetState == BottomSheetBehavior.STATE_EXPANDED){
                        ARViewMetrics.getInstance().logViewerBrowseSheetPeek(currentASIN)
                        bottomSheetState = BottomSheetBehavior.STATE_COLLAPSED
                    }

                }
                // The half-expanded state is never kept; the drawer is pushed on to fully
                // expanded.
                BottomSheetBehavior.STATE_HALF_EXPANDED -> bottomDrawer.state =
                    BottomSheetBehavior.STATE_EXPANDED
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    })
}

fun handleBackPress(): Boolean {
    return handleBackPressForDrawerComponent(this)
}

fun updateARVariantProperties(variants: Variants, initialASIN: String) {
    // With fewer than two products, nothing changes, including this view's visibility.
    if (variants.productMap.size <= 1) {
        return
    }
    val newVariantViewController =
        VariantViewController(variants, initialASIN, ARExperienceType.VTO_LIPSTICK_EXPERIENCE)
    val dimensionRows = newVariantViewController.dimensionRows
    // The first row must have at least two items to offer a choice. It is cast as
    // DimensionUIModel.
    if (dimensionRows.isEmpty() || (dimensionRows[0] as DimensionUIModel).items.size < 2) {
        return
    }
    // The controller is replaced only after both checks pass, so an early return leaves any
    // earlier controller in place.
    variantViewController = newVariantViewController
    this.visibility = VISIBLE
    currentASIN = initialASIN
    productCardView.setProduct(variantViewController.productDetails)
    variantViewController.variantChangeListener = this
    variantViewController.logVariantAvailableForDimensionRows()
    dimensionRowAdapter.updateDimensionRows(variantViewController.dimensionRows)
}

override fun onDimensionRowRendered(dimensionKey: String) {
    // Every rendered row, whatever its key, applies a theme value of 1.0.
    dimensionRowAdapter.dimensionRowThemeObservable.themeUpdate(1.0f)
}

override fun onDimensionRowScrolled(dimensionKey: String) {
    variantViewController.notifyDimensionRowScrolled(dimensionKey)
}

override fun onDimensionItemClicked(
    clickedItem: DimensionUIItem,
    dimensionKey: String,
    selectedIndex: Int
) {
    // Nothing on screen changes here; row and product updates are applied only in the listener
    // methods below.
    variantViewController.selectNewDimension(dimensionKey, selectedIndex)
}

override fun onDimensionRowUpdated(
    selectedIndex: Int,
    dimensionKey: String,
    newDimensionUIModel: DimensionUIModel
) {
    dimensionRowAdapter.updateDimensionRow(selectedIndex, newDimensionUIModel)
}

override fun onDimensionRowSelectedIndexChanged(
    selectedIndex: Int,
    dimensionIndex: Int
) {

}

override fun onProductDetailChanged(productDetail: ProductMetadata) {
    // currentASIN is updated first so later drawer metrics are logged against the new product.
    currentASIN = productDetail.asin
    productCardView.setProduct(productDetail)

    // The outer callback is optional; when it is null, only the card and currentASIN change.
    callback?.onASINChanged(productDetail)
}

override fun onDimensionChangeComplete(changedDimensionsToKeyIndex: MutableList<String>) {

}
}
