/*
 * Draws a circular swatch thumbnail whose ring stroke shows selection and availability, and loads
 * its image with Picasso. The ring comes from the container's StateListDrawable background: init
 * pulls out its unavailable and selected GradientDrawable children once, and setTheme restrokes
 * them. setSelected and setEnabled rerun setTheme with the last percentage, so a state change
 * redraws the matching ring. setImageURL sizes the inner ImageView to fit the swatch inside the
 * circle before loading, and hides the spinner whether the load succeeds or fails.
 */
package com.a9.fez.vtoeyewear.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.a9.fez.R
import com.a9.fez.datamodels.variants.SwatchMedia
import com.a9.fez.helpers.Utils
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class VTOImageDimensionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    companion object {
        /**
         * This lives in the companion, so the last percentage passed to setTheme by any instance
         * is shared by every instance, including ones created later. It starts at 1f, which is the
         * end color of each blend.
         */
        private var cachedThemeUpdatePercentage = 1f
    }

    private val loadingSpinner: ProgressBar
    private val circleImage: ImageView
    private lateinit var drawableContainerState: DrawableContainer.DrawableContainerState
    private lateinit var drawableItems: Array<Drawable?>
    private lateinit var unavailableDrawable: GradientDrawable
    private lateinit var selectedDrawable: GradientDrawable
    private val selectedStrokeColor = Color.BLACK
    private val bandwidthGreyRingColor: Int = context.getColor(R.color.drawer_dismiss_grey)
    private val strokeColor: Int = context.getColor(R.color.equivalents_border_blue)
    private val strokeWidth: Int = context.resources.getDimensionPixelSize(R.dimen.dp_2)
    private val unavailableDash = context.resources.getDimensionPixelSize(R.dimen.dp_6).toFloat()
    private val container: View

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.vto_dimension_image_view, this)

        loadingSpinner = view.findViewById(R.id.dimension_item_loading_spinner)
        circleImage = view.findViewById(R.id.dimension_item_imageview)
        container = view.findViewById(R.id.dimension_item_imageview_container)

        // Reads the children through the background's constant state. Index 0 is cast as the
        // unavailable ring and index 2 as the selected ring, so the item order in the layout's
        // background selector must match.
        drawableContainerState = (container.background as StateListDrawable).constantState as DrawableContainer.DrawableContainerState
        drawableItems = drawableContainerState.children
        unavailableDrawable = drawableItems[0] as GradientDrawable
        selectedDrawable = drawableItems[2] as GradientDrawable

        // setTheme can read the lateinit drawables, so this call must come after they are
        // assigned.
        setTheme(cachedThemeUpdatePercentage)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setTheme(cachedThemeUpdatePercentage)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setTheme(cachedThemeUpdatePercentage)
    }

    // Blends the ring color by percentage and remembers it for later redraws
    fun setTheme(percentage: Float) {
        // Fraction 0 gives the first color and 1 gives the second; for example, 0.5 puts the
        // selected ring midway between black and strokeColor. A view that is enabled and
        // unselected changes no stroke but still updates the cached value.
        if (isSelected) {
            val gradientColor = ArgbEvaluatorCompat.getInstance().evaluate(percentage, selectedStrokeColor, strokeColor)
            selectedDrawable.setStroke(strokeWidth, gradientColor)
        } else if (!isEnabled) {
            val gradientColor = ArgbEvaluatorCompat.getInstance().evaluate(percentage, bandwidthGreyRingColor, Color.WHITE)
            // The unavailable ring is dashed, with the dash and the gap both set to the dp_6 size.
            unavailableDrawable.setStroke(strokeWidth, gradientColor, unavailableDash, unavailableDash)
        }
        cachedThemeUpdatePercentage = percentage
    }

    fun setImageURL(swatchMedia: SwatchMedia?) {

        val picasso = Picasso.with(context)
        if (swatchMedia == null) {
            picasso.load(R.drawable.ar_dimension_image_placeholder).into(circleImage)
            loadingSpinner.visibility = View.GONE
            return
        }

        // Fits the swatch's width and height into the dp_40 circle. The returned array is read as
        // width then height and applied to the ImageView before the load starts.
        val imageWidthAndHeight = Utils.fitRectangleIntoCircle(context.resources.getDimension(R.dimen.dp_40).toInt(), swatchMedia.width, swatchMedia.height)
        val imageWidth = imageWidthAndHeight[0]
        val imageHeight= imageWidthAndHeight[1]
        val layoutParams = circleImage.layoutParams
        layoutParams.height = imageHeight
        layoutParams.width = imageWidth
        circleImage.requestLayout()

        // noPlaceholder sets no placeholder while the request runs. The spinner is hidden on both
        // outcomes, and on error the local placeholder is shown instead.
        picasso.load(swatchMedia.imageUrl).noPlaceholder().into(circleImage, object : Callback {
            override fun onSuccess() {
                loadingSpinner.visibility = View.GONE
            }

            override fun onError() {
                loadingSpinner.visibility = View.GONE
                circleImage.setImageResource(R.drawable.ar_dimension_image_placeholder)
            }
        })
    }
}
