/*
 * Holds a card region's four edge bounds, defaulting to 0, and four required corner points, all
 * mutable.
 */
package com.amazon.vsearch.lens.api.camerasearch.creditcard

import android.graphics.PointF

data class CreditCardRegion(
        var leftBound: Float = 0f,
        var rightBound: Float = 0f,
        var topBound: Float = 0f,
        var bottomBound: Float = 0f,
        var topLeft: PointF,
        var topRight: PointF,
        var bottomLeft: PointF,
        var bottomRight: PointF
)
