/*
 * Carries a maximum side length for resizing an image; the Int.MAX_VALUE default sets no practical
 * cap.
 */
package com.amazon.vsearch.lens.api.config

data class ResizeConfig(
    val maxSideLength: Int = Int.MAX_VALUE
)
