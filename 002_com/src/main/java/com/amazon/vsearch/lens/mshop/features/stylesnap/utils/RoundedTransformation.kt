/*
 * Picasso transformation that cuts a centred square of thumbnailDimension pixels from the source
 * and returns it drawn as a circle on a new bitmap with the same config.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.squareup.picasso.Transformation

class RoundedTransformation(private val thumbnailDimension: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        // Offsets centre the crop: a 300x200 source with dimension 100 gives x 100 and y 50. Each
        // side must be at least thumbnailDimension, or createBitmap throws on the negative offset.
        val x = (source.width - thumbnailDimension) / 2
        val y = (source.height - thumbnailDimension) / 2

        val squaredBitmap =
            Bitmap.createBitmap(source, x, y, thumbnailDimension, thumbnailDimension)
        // createBitmap can return the source itself when the crop covers all of it, and only a
        // different source is recycled.
        if (squaredBitmap != source) {
            source.recycle()
        }

        val bitmap = Bitmap.createBitmap(
            thumbnailDimension,
            thumbnailDimension,
            squaredBitmap.config!!
        )

        val canvas = Canvas(bitmap)
        val paint = Paint()
        val shader =
            BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true

        // The radius is half the side, so the circle touches all four edges.
        val r = thumbnailDimension / 2f
        canvas.drawCircle(r, r, r, paint)

        squaredBitmap.recycle()
        return bitmap
    }

    /**
     * Picasso adds this to its cache key, so each dimension is cached separately.
     */
    override fun key(): String {
        return "circle-$thumbnailDimension"
    }
}
