/*
 * Draws a dimension selector cell whose text colour, border and fill blend between two palettes by
 * a theme percentage. That percentage lives in the companion object, so every instance shares one
 * value. The constructor reads colours and stroke sizes from resources, keeps the
 * StateListDrawable background and applies the stored percentage. setSelected and setEnabled
 * reapply it after each state change. setTheme takes the drawable for the current state and styles
 * it as selected, enabled or unavailable.
 */
package com.a9.fez.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import com.a9.fez.R
import com.amazon.mShop.ui.EmberTextView
import com.google.android.material.animation.ArgbEvaluatorCompat

/**
 * Implements the dimension selector cell.
 */
class DimensionItemTextView : EmberTextView {
    private val grayBorder: Int
    private val unselectedDownColor: Int
    private val unselectedUpColor: Int
    private val selectedColor: Int
    private val thickStrokeWidth: Int
    private val thickStrokeDashWidth: Float
    private val thinStrokeWidth: Int
    /**
     * The background must be a StateListDrawable whose current drawable is a LayerDrawable with at
     * least two GradientDrawable layers; otherwise the casts in the constructor or in setTheme
     * throw.
     */
    private val rootDrawable: StateListDrawable

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val resources = context.resources
        grayBorder = context.getColor(R.color.vto_dimension_text_enabled_border)
        unselectedDownColor = context.getColor(R.color.vto_dimension_text_unavailable_color_down)
        unselectedUpColor = context.getColor(R.color.vto_dimension_text_unavailable_color_up)
        selectedColor = context.getColor(R.color.dimension_state_change_indicator_blue)
        thickStrokeWidth = resources.getDimensionPixelSize(R.dimen.vto_text_dimension_normal_stroke_width)
        thickStrokeDashWidth = resources.getDimensionPixelSize(R.dimen.vto_text_dimension_stroke_dash_width).toFloat()
        thinStrokeWidth = resources.getDimensionPixelSize(R.dimen.vto_text_dimension_available_stroke_width)
        rootDrawable = this.background as StateListDrawable
        setTheme(themePercentage)
    }

    override fun setSelected(selected: Boolean) {
        // Calling super first updates isSelected and the background's drawable state before
        // setTheme reads them.
        super.setSelected(selected)
        if (selected) {
            setTypefaceStyle(Typeface.BOLD, false)
        } else {
            setTypefaceStyle(Typeface.NORMAL, false)
        }
        setTheme(themePercentage)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setTheme(themePercentage)
    }

    fun setTheme(percentage: Float) {
        // Storing into the companion changes the percentage that every other cell uses on its next
        // state change, not only this one.
        Companion.themePercentage = percentage
        val layer = rootDrawable.current as LayerDrawable
        val fillLayer = layer.getDrawable(0) as GradientDrawable
        val strokeLayer = layer.getDrawable(1) as GradientDrawable
        // Each evaluate returns its first colour at 0 and its second at 1: at the default 1f an
        // enabled cell gets white text and a white thin border, and at 0f it gets black text and
        // the gray border.
        val textColor = ArgbEvaluatorCompat.getInstance().evaluate(Companion.themePercentage, Color.BLACK, Color.WHITE)
        // Selected takes precedence over enabled: a selected cell gets black text, a thick stroke
        // blended from black to selectedColor on layer 0, and a white fill on layer 1.
        if (isSelected) {
            setTextColor(Color.BLACK)
            fillLayer.setStroke(
                thickStrokeWidth,
                ArgbEvaluatorCompat.getInstance()
                    .evaluate(Companion.themePercentage, Color.BLACK, selectedColor)
            )
            strokeLayer.setColor(Color.WHITE)
        } else if (isEnabled) {
            setTextColor(textColor)
            fillLayer.setStroke(
                thinStrokeWidth,
                ArgbEvaluatorCompat.getInstance().evaluate(Companion.themePercentage, grayBorder, Color.WHITE)
            )
            strokeLayer.setColor(Color.TRANSPARENT)
        } else {
            // A disabled cell blends its text from unselectedUpColor to unselectedDownColor and
            // draws a dashed thick stroke whose dash and gap are both thickStrokeDashWidth.
            val unselectedTextColor = ArgbEvaluatorCompat.getInstance().evaluate(Companion.themePercentage, unselectedUpColor, unselectedDownColor)
            setTextColor(unselectedTextColor)
            fillLayer.setStroke(
                thickStrokeWidth,
                ArgbEvaluatorCompat.getInstance().evaluate(Companion.themePercentage, grayBorder, unselectedDownColor),
                thickStrokeDashWidth,
                thickStrokeDashWidth
            )
            strokeLayer.setColor(
                ArgbEvaluatorCompat.getInstance()
                    .evaluate(Companion.themePercentage, unselectedDownColor, Color.TRANSPARENT)
            )
        }
    }

    companion object {
        /**
         * Starts at 1f, so cells created before any setTheme call use the second colour of each
         * blend.
         */
        private var themePercentage = 1f
    }
}
