/*
 * Wraps a variants drawer and a fullscreen toast overlay inflated from one layout. When the
 * variants drawer reports a variant change, the variant name is placed and faded in, then faded
 * out after a pause. The public methods only forward variant data, the callback and back presses
 * to the inner drawer, so they rely on initView having run from init first.
 */
package com.a9.fez.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.a9.fez.R
import com.a9.fez.datamodels.variants.Variants
import com.google.android.material.bottomsheet.BottomSheetBehavior

class VTOBottomSheetView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private lateinit var variantsDrawer: VariantsBottomSheetView
    private lateinit var dimensionsChangedToast: FrameLayout
    private lateinit var dimensionsChangedToastText: TextView
    /**
     * Fade-in and fade-out length in milliseconds.
     */
    private val TOAST_FADE_DURATION: Long = 200
    /**
     * Delay in milliseconds between the end of the fade-in and the start of the fade-out.
     */
    private val TOAST_DISPLAY_DURATION: Long = 1200

    companion object {}

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.vto_bottom_drawer, this);
        variantsDrawer = findViewById(R.id.variants_drawer)
        dimensionsChangedToast = findViewById(R.id.fullscreen_toast)
        dimensionsChangedToastText = findViewById(R.id.fullscreen_toast_text)

        // Shows the changed variant name as a toast, centred in the space above the drawer when it is expanded
        variantsDrawer.setVariantsUpdateTrigger { variantName ->
            if (variantsDrawer.bottomDrawer.state == BottomSheetBehavior.STATE_EXPANDED) {
                // Centres the text in the area above the expanded drawer: screen height 2000 and
                // drawer height 800 give (2000 - 800) / 2 = 600.
                dimensionsChangedToastText.y = ((resources.displayMetrics.heightPixels - variantsDrawer.drawerComponent.height) / 2).toFloat()
            } else {
                // In any other drawer state the text sits at half the screen height, 1000 for a
                // 2000 px screen.
                dimensionsChangedToastText.y = (resources.displayMetrics.heightPixels / 2).toFloat()
            }
            dimensionsChangedToastText.setText(variantName)
            dimensionsChangedToast.animate().alpha(1.0f).setDuration(TOAST_FADE_DURATION).setStartDelay(0)
                .withEndAction {
                    // The fade-out is queued only if this view is still attached and shown when
                    // the fade-in ends.
                    if (isAttachedToWindow && isShown) {
                        dimensionsChangedToast.animate().setDuration(TOAST_FADE_DURATION).setStartDelay(TOAST_DISPLAY_DURATION).alpha(0.0f)
                    }
                }
        }
    }

    fun updateARVariantProperties(variants: Variants, initialASIN: String) {
        variantsDrawer.updateARVariantProperties(variants, initialASIN)
    }

    fun setCallback(variantsViewCallback: VariantsViewCallback) {
        variantsDrawer.callback = variantsViewCallback
    }

    /**
     * Returns whatever the variants drawer reports for the back press.
     */
    fun handleBackPress(): Boolean {
        return variantsDrawer.handleBackPress()
    }

}
