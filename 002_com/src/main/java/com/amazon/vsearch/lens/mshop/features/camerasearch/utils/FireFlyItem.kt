/*
 * Gives one drifting, pulsing dot for a fly animation. The constructor picks a radius from
 * radiusArray, then builds two endlessly reversing animators with random durations. locAnimator
 * moves pointF back and forth between its starting position and a random offset within that
 * radius. alphaAnimator cycles alpha. Both animators call listener.onUpdate on every frame so the
 * owner can redraw. The animators are not started here; the caller must start them.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.utils

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.PointF
import android.view.animation.AccelerateDecelerateInterpolator
import java.util.Random

/**
 * Item for the fly animation
 */

class FireFlyItem(val pointF: PointF,
        private val listener: FireFlyItemUpdateListener, private val radiusArray: IntArray) {

    /**
     * Called on every frame of either animator, so it should only trigger a redraw and stay cheap.
     */
    interface FireFlyItemUpdateListener {
        fun onUpdate()
    }

    var radius: Int = 0
    private val random: Random
    /**
     * Keeps a copy of the starting position, because pointF itself is overwritten on every
     * location frame.
     */
    private var center : PointF ?= null
    var locAnimator: ValueAnimator
    val alphaAnimator: ValueAnimator
    var alpha = 0

    companion object{
        private const val X_VALUE = "x_value"
        private const val Y_VALUE = "y_value"
        private const val MIN_RAND_ANIM_FACTOR = 500
        private const val MIN_ANIM_DURATION = 100
        private const val COUNT_RADIUS_SIZE = 3
    }

    init {
        random = Random()
        center = PointF()
        // Index is 0, 1 or 2, so radiusArray must hold at least three entries or this throws.
        radius = radiusArray[random.nextInt(COUNT_RADIUS_SIZE)]
        locAnimator = ValueAnimator.ofFloat(0f, 1f)
        alphaAnimator = ValueAnimator.ofInt(128, 255)

        center?.set(pointF)

        // Random offset in [-1, 1) scaled by the radius
        val offsetPointXVal = 2 * Math.random() - 1
        val offsetPointYVal = 2 * Math.random() - 1
        // For example, radius 10 and offsetPointXVal 0.4 give an x offset of 4 pixels.
        val pointX : Float = offsetPointXVal.toFloat() * radius
        val pointY : Float = offsetPointYVal.toFloat() * radius
        val offsetXProperty = PropertyValuesHolder.ofFloat(X_VALUE, 0f, pointX)
        val offsetYProperty = PropertyValuesHolder.ofFloat(Y_VALUE, 0f, pointY)
        locAnimator = ValueAnimator.ofFloat(0f, Math.random().toFloat())

        locAnimator.setValues(offsetXProperty,offsetYProperty)
        locAnimator.interpolator = AccelerateDecelerateInterpolator()

        // Duration falls between 100 and 600 ms, so dots move out of step with each other.
        locAnimator.duration =
                (MIN_RAND_ANIM_FACTOR * Math.random() + MIN_ANIM_DURATION).toLong()

        locAnimator.addUpdateListener {
            val pointX = locAnimator.getAnimatedValue(X_VALUE) as Float
            val pointY = locAnimator.getAnimatedValue(Y_VALUE) as Float
            // Resetting to the saved start before offsetting keeps the offsets from piling up
            // across frames.
            center?.let { pointF.set(it) }

            pointF.offset(pointX, pointY)
            listener.onUpdate()
        }

        this.locAnimator.repeatMode = ValueAnimator.REVERSE
        this.locAnimator.repeatCount = ValueAnimator.INFINITE

        this.alphaAnimator.repeatCount = ValueAnimator.INFINITE
        this.alphaAnimator.repeatMode = ValueAnimator.REVERSE
        // The alpha duration is drawn separately, so fading is not in step with movement.
        this.alphaAnimator.duration =
                (MIN_RAND_ANIM_FACTOR * Math.random() + MIN_ANIM_DURATION).toLong()

        this.alphaAnimator.addUpdateListener {
            // Holds a value from 128 to 255, read by whoever draws the dot.
            this.alpha = this.alphaAnimator.animatedValue as Int
            this.listener.onUpdate()
        }

    }

}
