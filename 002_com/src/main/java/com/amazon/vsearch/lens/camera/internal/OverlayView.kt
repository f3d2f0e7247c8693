/*
 * Draws one marker bitmap, decoded once from a drawable and scaled to a square of the
 * interest-point size, centred on each point in a list. setInterestPoints swaps in the new list
 * and invalidates the view, so the next onDraw paints a marker for every point. clearPoints goes
 * through the same path with an empty list, which erases all markers.
 */
package com.amazon.vsearch.lens.camera.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.amazon.vsearch.lens.R

internal class OverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var graphic: Bitmap
    private var radiusX: Int
    private var radiusY: Int
    private val cachedRect = RectF()
    private var positions: List<PointF> = emptyList()

    init {
        // Ensures onDraw is called for this view, since all the drawing happens there.
        setWillNotDraw(false)

        val original = BitmapFactory.decodeResource(resources, R.drawable.a9vs_lens_sdk_img_dot_tracking)
        val size = resources.getDimension(R.dimen.a9vs_lens_sdk_interest_point_size).toInt()
        // Width and height both equal size, so radiusX and radiusY match; filtering is off for
        // this scale.
        graphic = Bitmap.createScaledBitmap(original, size, size, false)
        // Integer halves: a 24 px graphic gives radius 12, so a point at (100, 50) maps to the
        // rect 88,38 to 112,62. An odd size of 25 also gives 12, so the bitmap is drawn into a 24
        // px square.
        radiusX = graphic.width / 2
        radiusY = graphic.height / 2
    }

    fun setInterestPoints(points: List<PointF>) {
        this.positions = points
        invalidate()
    }

    fun clearPoints() {
        setInterestPoints(emptyList())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (positions.isNotEmpty()) {
            for (position in positions) {
                // One RectF is reused for every point, so onDraw makes no allocations.
                cachedRect.set(
                    position.x - radiusX,
                    position.y - radiusY,
                    position.x + radiusX,
                    position.y + radiusY
                )
                // A null source rect draws the whole bitmap scaled into cachedRect, and a null
                // paint uses default drawing.
                canvas.drawBitmap(graphic, null, cachedRect, null)
            }
        }
    }
}
