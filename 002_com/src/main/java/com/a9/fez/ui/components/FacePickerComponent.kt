/*
 * Hosts a horizontally scrolling grid of face assets plus a subtitle, both inflated from one
 * layout in either constructor. Callers install an adapter through setAssetsData first, because
 * the selection and preview methods cast whatever adapter is set.
 */
package com.a9.fez.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE

import com.a9.fez.R
import com.a9.fez.datamodels.FaceAssets
import com.a9.fez.vtolipstick.VTOLipstickExperience

class FacePickerComponent : LinearLayout {

    private lateinit var faceAssets: RecyclerView
    private lateinit var subTitle: TextView

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.face_picker_layout, this)
        faceAssets = findViewById(R.id.face_assets)
        subTitle = findViewById(R.id.subtitle)
        setSpanCount(3)
    }

    // Number of rows in the horizontal grid
    fun setSpanCount(spanCount: Int){
        // With HORIZONTAL orientation the span count fixes rows, not columns: 9 items in 3 spans
        // lay out as 3 columns that scroll sideways.
        faceAssets.layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, false)
    }

    fun setOnScrollEnd(doOnScrollEnd: (() -> Unit)?) {
        // Each call adds a new listener alongside any earlier ones; a null callback still
        // registers a listener that does nothing.
        faceAssets.addOnScrollListener(object: RecyclerView.OnScrollListener()  {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when(newState){
                    // This fires once the list comes to rest, after either a plain drag or a
                    // fling has finished.
                    SCROLL_STATE_IDLE -> doOnScrollEnd?.invoke()
                }
            }
        })
    }

    fun setSubtitleVisibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden subtitle takes no space in the layout.
        subTitle.visibility = if(visible) View.VISIBLE else View.GONE
    }

    fun setAssetsData(
        currentExperience: VTOLipstickExperience,
        data: FaceAssets,
        doOnTapped: (data: List<String>, position: Int) -> Unit
    ) {
        // The new adapter carries none of the previous selection or preview image, so those must
        // be set again after this call.
        faceAssets.adapter =
            FacePickerAdapter(currentExperience, context, data, doOnTapped)
    }

    /**
     * Requires an adapter set by setAssetsData, or the cast throws; the full data-set change
     * rebinds every cell so both the old and new selection redraw.
     */
    fun setSelectedPositionAndUpdate(position: Int) {
        (faceAssets.adapter as FacePickerAdapter).selectedPosition = position
        (faceAssets.adapter as FacePickerAdapter).notifyDataSetChanged()
    }

    fun setCameraPreviewImage(image: Bitmap) {
        (faceAssets.adapter as FacePickerAdapter).setCameraPreviewImage(image)
    }

    companion object
}
