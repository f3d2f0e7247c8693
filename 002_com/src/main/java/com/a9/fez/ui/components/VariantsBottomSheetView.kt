/*
 * Shows a bottom drawer for picking product variants, with a product card stacked above a list of
 * dimension rows. A single VariantViewController is built from the variants and starting ASIN. Row
 * clicks and scrolls go to that controller, which reports back through the VariantChangeListener
 * methods to update rows, move selections, swap the product card and announce finished changes.
 * Drawer state changes and slides share one progress value. At 0 the card sits at the top with the
 * list below it on a white, opaque background. At 1 the card is moved above the view, the list is
 * at the top, and the background is black at reduced opacity. updateARVariantProperties must run
 * before any row or details click, because those use the lateinit controller.
 */
package com.a9.fez.ui.components

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.a9.fez.ARLog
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
import kotlin.math.min

class VariantsBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : DrawerComponentV2(context, attrs), DimensionRowEventListener, VariantChangeListener {
    var callback: VariantsViewCallback? = null
    private lateinit var dimensionRowsRecyclerView: RecyclerView
    private lateinit var productCardView: VTOProductCardView
    private lateinit var variantsViewController: VariantViewController
    /**
     * Nullable so provideHapticFeedback can return quietly when no vibrator service is available.
     */
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    private var doOnDimensionChangeComplete: ((String) -> Unit)? = null

    private lateinit var dimensionRowAdapter: DimensionRowAdapter

    init {
        inflateIntoDrawer(context, R.layout.variants_bottom_sheet)
        dimensionRowsRecyclerView = findViewById(R.id.dimension_rows_list)
        dimensionRowsRecyclerView.setHasFixedSize(true)
        productCardView = findViewById(R.id.product_view)
        dimensionRowAdapter = DimensionRowAdapter(
            VTODimensionItemAdapter.VTODimensionItemAdapterFactory(),
            this
        )
        dimensionRowsRecyclerView.adapter = dimensionRowAdapter
        productCardView.detailsClickedListener = (object : OnClickListener {
            override fun onClick(v: View) {
                callback?.onProductDetailsClicked()
                ARViewMetrics.getInstance()
                    .logViewerDetailsTapped(
                        variantsViewController.selectedASIN
                    )
            }
        })
        bottomDrawer.setXmlParams(context.obtainStyledAttributes(attrs, R.styleable.DrawerComponent))
        // Leaves a dp_120 gap above the drawer; for example, a 2000 px screen with a 360 px gap
        // gives a maxHeight of 1640.
        this.drawerComponent.maxHeight = resources.displayMetrics.heightPixels -
                resources.getDimensionPixelSize(R.dimen.dp_120)
    }

    /**
     * Returns whether the back press was consumed, using the companion's state rules.
     */
    fun handleBackPress() = handleBackPressForDrawerComponent(this)

    /**
     * The trigger receives the announcement text built in onDimensionChangeComplete.
     */
    fun setVariantsUpdateTrigger(trigger: (String) -> Unit) {
        doOnDimensionChangeComplete = trigger
    }

    override fun onDimensionRowRendered(dimensionKey: String) {
    }

    fun updateARVariantProperties(
        variants: Variants,
        initialASIN: String
    ) {
        // Only the first call takes effect, so variants passed in later calls are ignored.
        if (this::variantsViewController.isInitialized) {
            ARLog.d(TAG, "variantsViewModel already initialized")
            return
        }

        variantsViewController = VariantViewController(variants, initialASIN, ARExperienceType.VTO_EYEWEAR_EXPERIENCE)
        variantsViewController.variantChangeListener = this
        /*
            Logs metrics on number of dimensionRows and
            available variants for each dimensionRow
         */
        variantsViewController.logVariantAvailableForDimensionRows()

        dimensionRowAdapter.updateDimensionRows(variantsViewController.dimensionRows)
        productCardView.setProduct(variantsViewController.productDetails)
        // measure(0, 0) uses unspecified specs, so both views report their natural heights before
        // layout; the offset below relies on those heights.
        productCardView.measure(0, 0)
        dimensionRowsRecyclerView.measure(0, 0)
        val rvHeight = dimensionRowsRecyclerView.measuredHeight
        // Takes the smaller of the list height and the room left under the card; for example, with
        // rvHeight 800, maxHeight 1640 and a 300 px card, min(800, 1340) is 800.
        bottomDrawer.semiExpandedOffset =
            min(rvHeight, (drawerComponent.maxHeight - productCardView.measuredHeight))
        // Starts in the list-first state, with the card moved up and the dark background.
        animateViewState(1f)

        // The drawer callback captures the ASIN for metrics, so it is registered again whenever
        // the product changes.
        setDrawerCallback(initialASIN)
    }

    override fun onDimensionItemClicked(
        dimensionItem: DimensionUIItem,
        dimensionRowKey: String,
        dimensionItemIndex: Int
    ) {
        variantsViewController.selectNewDimension(dimensionRowKey, dimensionItemIndex)
    }

    override fun onDimensionRowScrolled(dimensionRowKey: String) {
        variantsViewController.notifyDimensionRowScrolled(dimensionRowKey)
    }

    override fun onDimensionRowUpdated(index: Int, key: String, newDimensionUIModel: DimensionUIModel) {
        dimensionRowAdapter.updateDimensionRow(index, newDimensionUIModel)
    }

    override fun onDimensionRowSelectedIndexChanged(index: Int, newDimensionItemIndex: Int) {
        dimensionRowAdapter.scrollDimensionRowToSelectedIndex(index, newDimensionItemIndex)
    }

    override fun onDimensionChangeComplete(dimensionRowKeysChanged: List<String>) {
        if (dimensionRowKeysChanged.isEmpty()) return
        provideHapticFeedback()
        ARLog.d(TAG, "onDimensionChangeComplete $dimensionRowKeysChanged")
        // For a single key such as "Color", the text is that key, a space and the
        // ARKitChangedSuffix string; for two or more keys, it is the generic multiple-selection
        // string.
        val dimensionsChangedText = if (dimensionRowKeysChanged.size != 1) {
            resources.getString(R.string.ARKitMultipleSelectionChanged)
        } else {
            listOf(
                dimensionRowKeysChanged[0],
                resources.getString(R.string.ARKitChangedSuffix)
            ).joinToString(" ")
        }
        ARLog.d(TAG, "alert : $dimensionsChangedText")
        doOnDimensionChangeComplete?.invoke(dimensionsChangedText)
    }

    override fun onProductDetailChanged(productDetail: ProductMetadata) {
        productCardView.setProduct(productDetail)
        callback?.onASINChanged(productDetail)
        // Re-registers the drawer callback so state metrics log the newly shown ASIN.
        setDrawerCallback(productDetail.asin)
    }

    private fun setDrawerCallback(asin: String) {
        setCallback(object : DrawerComponentCallback {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                logBottomDrawerStateMetrics(newState, asin)
                animateToState(newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                when {
                    // When the drawer top is within the card height, progress is y divided by the
                    // card height; for example, y 150 with a 300 px card gives 0.5.
                    drawerComponent.y <= productCardView.measuredHeight -> {
                        setViewStatePosition(drawerComponent.y / productCardView.measuredHeight)
                    }
                    // Between the card height and collapsedOffset, only the background changes;
                    // for example, with collapsed 1200, y 600 and card 300, progress is 600/900 ≈
                    // 0.67. This gives 1 at the card height and 0 at collapsedOffset.
                    drawerComponent.y <= bottomDrawer.collapsedOffset -> {
                        setBackgroundState(
                            (bottomDrawer.collapsedOffset - drawerComponent.y) /
                                    (bottomDrawer.collapsedOffset - productCardView.measuredHeight))
                    }
                    else -> {
                        // Below the collapsed offset, the list-first layout is held at full
                        // progress.
                        setViewStatePosition(1f)
                    }
                }
            }
        })
    }

    private fun animateToState(newState: Int) {
        when (newState) {
            STATE_EXPANDED -> animateViewState(0f)
            STATE_HIDDEN, STATE_HALF_EXPANDED -> {
                animateViewState(1f)
                // Resets the scroll so the next open starts at the top of the content.
                scrollView.scrollTo(0,0)
            }
            STATE_COLLAPSED -> {
                setBackgroundState(0f)
                // Collapsed uses an instant position with a light background, rather than the
                // animated path.
                setViewPosition(1f)
                scrollView.scrollTo(0,0)
                scrollView.smoothScrollTo(0,0)
            }
        }
    }

    private fun animateViewState(progress: Float) {
        animateView(progress)
        setBackgroundState(progress)
    }

    private fun animateView(progress: Float) {
        // Uses the card's measured height, so this relies on the measure calls in
        // updateARVariantProperties having run.
        productCardView.animate().y(-productCardView.measuredHeight * progress)
        dimensionRowsRecyclerView.animate().y(
            productCardView.measuredHeight * (1 - progress)
        )
    }

    private fun setViewStatePosition(progress: Float) {
        setViewPosition(progress)
        setBackgroundState(progress)
    }

    private fun setViewPosition(progress: Float) {
        productCardView.y = -productCardView.measuredHeight * progress
        dimensionRowsRecyclerView.y = productCardView.measuredHeight * (1 - progress)
    }

    private fun setBackgroundState(progress: Float) {
        //The tint goes from 255 down to 0, the opacity from 255 down to a minimum of 153
        val bgState = (255 * (1 - progress)).toInt()
        drawerComponent.background.setTint(Color.rgb(bgState, bgState, bgState))

        val opacity = (255 - (102 * progress)).toInt()
        drawerComponent.background.alpha = opacity
        // Pushes the same progress to the rows so their theme follows the background.
        dimensionRowAdapter.dimensionRowThemeObservable.themeUpdate(progress)
    }


    private fun provideHapticFeedback() {
        if (vibrator == null) {
            return
        }
        // API 26 and above use VibrationEffect; older versions use the millisecond overload. Both
        // vibrate for 100 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(100)
        }
    }

    /**
     * The state constants mirror the integer values read from and written to bottomDrawer.state
     * below.
     */
    companion object {
        private const val TAG = "VariantsBottomSheetView"

        // Bottom drawer states
        private const val STATE_DRAGGING = 1
        private const val STATE_SETTLING = 2
        private const val STATE_EXPANDED = 3
        private const val STATE_COLLAPSED = 4
        private const val STATE_HIDDEN = 5
        private const val STATE_HALF_EXPANDED = 6

        /**
         * Returns true, meaning the press is consumed, while the drawer is dragging or settling,
         * and when it is expanded or collapsed, in which case it also moves the drawer to
         * half-expanded. Hidden, half-expanded and any other state return false, so the caller
         * handles the back press.
         */
        fun handleBackPressForDrawerComponent(component: DrawerComponentV2): Boolean {
            var result = false
            when (component.bottomDrawer.state) {
                STATE_DRAGGING, STATE_SETTLING -> result = true
                STATE_EXPANDED, STATE_COLLAPSED -> {
                    result = true
                    component.bottomDrawer.state = STATE_HALF_EXPANDED
                }
                else -> {
                }
            }
            return result
        }
    }
}
