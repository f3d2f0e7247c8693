/*
 * Draws a dot bitmap centred on each outer and inner lip landmark. The dot is decoded once at
 * construction. Each setInterestPoints call stores new landmarks, makes the view visible and
 * requests a redraw, and onDraw then walks both point lists. A null landmark set or a null list
 * draws nothing.
 */
package com.a9.fez.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.a9.fez.R
import com.a9.vs.mobile.library.impl.jni.LipLandmarks
import com.a9.vs.mobile.library.impl.jni.Point2f

class InterestPointsOverlayView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {
    private var lipLandmarks: LipLandmarks? = null

    // Dot bitmap drawn at each landmark point.
    private var mGraphic: Bitmap? = null

    // Temporary rectangle used to calculate element positioning.
    private val mCachedRect = RectF()

    private var mGraphicWidth = 0
    private var mGraphicHeight = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setInterestPoints(lipLandmarks: LipLandmarks?) {
        this.visibility = VISIBLE
        this.lipLandmarks = lipLandmarks
        invalidate()
    }

    private fun setGraphic(context: Context, resId: Int) {
        this.mGraphic = BitmapFactory.decodeResource(context.resources, resId)
        this.mGraphicWidth = mGraphic!!.width
        this.mGraphicHeight = mGraphic!!.height
    }

    /**
     * Must stay below the width and height initializers: Kotlin runs them in source order, and a
     * later "= 0" would reset the sizes decoded here.
     */
    init {
        setWillNotDraw(false)
        setGraphic(context, R.drawable.img_dot_tracking)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        lipLandmarks?.apply {
            //DRAW OUTER LIP POINTS
            outerLips?.apply {
                if (size() > 0) {
                    var i = 0
                    val max = size()
                    while (i < max) {
                        drawPoint(get(i.toInt()), canvas)
                        i++
                    }
                }
            }

            //DRAW INNER LIP POINTS
            innerLips?.apply {
                if (size() > 0) {
                    var i = 0
                    val max = size()
                    while (i < max) {
                        drawPoint(get(i.toInt()), canvas)
                        i++
                    }
                }
            }
        }
    }

    private fun drawPoint(point2f: Point2f, canvas: Canvas) {
        val x: Float = point2f.x
        val y: Float = point2f.y
        // Centres the dot by half its size, using integer division: a 24 by 24 dot at (100, 50)
        // fills 88 to 112 by 38 to 62. The indexed set is RectF.set(left, top, right, bottom) on
        // one reused rectangle.
        mCachedRect[x - mGraphicWidth / 2, y - mGraphicHeight / 2, x + mGraphicWidth / 2] =
            y + mGraphicHeight / 2
        // A null source rectangle scales the whole bitmap into the rectangle; a null paint draws
        // it with default settings.
        canvas.drawBitmap(mGraphic!!, null, mCachedRect, null)
    }
}
