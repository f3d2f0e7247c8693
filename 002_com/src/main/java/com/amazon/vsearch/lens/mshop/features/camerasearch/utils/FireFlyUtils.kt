/*
 * Scatters a set number of FireFlyItem dots at random points inside a rectangle and runs all their
 * animations as one AnimatorSet. The constructor builds the dots and collects each one's location
 * and alpha animators. start plays them all together. stop empties fireFlyPositions and cancels
 * the set. Every item shares the same listener and the same three-entry radius array.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.graphics.PointF
import android.graphics.Rect
import java.util.Random

class FireFlyUtils(private val rect: Rect,
                   private val numberOfFireFlies : Int,
                   private val listener : FireFlyItem.FireFlyItemUpdateListener,
                   private val smallRadius : Int,
                   private val mediumRadius : Int,
                   private val largeRadius : Int) {

    /**
     * Read by the drawing side to get each dot's pointF, radius and alpha; only this class
     * replaces the list.
     */
    var fireFlyPositions = ArrayList<FireFlyItem>()
        private set
    private var animatorSet = AnimatorSet()
    private val RADIUS = IntArray(COUNT_RADIUS_SIZE)

    companion object{
        private const val COUNT_RADIUS_SIZE = 3
    }

    init {
        // An empty rect would make width * height zero, and Random.nextInt(0) throws.
        if (rect.isEmpty) {
            throw IllegalStateException("Rect cannot be empty")
        }
        fireFlyPositions = ArrayList()
        animatorSet = AnimatorSet()
        val width = rect.width()
        val height = rect.height()
        RADIUS[0] = smallRadius
        RADIUS[1] = mediumRadius
        RADIUS[2] = largeRadius
        val random = Random()
        val animList = mutableListOf<Animator>()

        var nB = numberOfFireFlies
        // Runs numberOfFireFlies times; zero or a negative count creates no dots.
        while (nB-- > 0) {
            // Pick a random cell index inside the rect and map it to x/y
            val random_point = random.nextInt(width * height).toFloat()
            val randomX = random_point%width
            val randomY = random_point/width

            val xAttribute = randomX + rect.left
            val yAttribute = randomY + rect.top

            val fireFlyItem = FireFlyItem(PointF(xAttribute,yAttribute), listener, RADIUS)

            fireFlyPositions.add(fireFlyItem)
            animList.add(fireFlyItem.locAnimator)
            animList.add(fireFlyItem.alphaAnimator)
        }

        animatorSet.playTogether(animList)
    }

    fun start(){
        this.animatorSet.start()
    }

    /**
     * Clearing first leaves the drawing side with nothing to draw, even if a cancelled animator
     * fires one more update.
     */
    fun stop(){
        fireFlyPositions.clear()
        animatorSet.cancel()
    }

}
