/*
 * Backs a RecyclerView of face thumbnails in which each row of data.files is a list of strings
 * whose first entry names the item. getItemViewType returns the position, so onCreateViewHolder
 * gets the position as its view type and builds a distinct view for each item. That view is a
 * camera tile for the preview id, or else a last-used or normal face cell. onBindViewHolder hands
 * each row to its holder, which draws the selection outline from selectedPosition and passes taps,
 * with the row and position, to doOnTapped. In the LIVE experience, a camera bitmap given to
 * setCameraPreviewImage is shown on item 0.
 */
package com.a9.fez.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.a9.fez.R
import com.a9.fez.arcore.ARCoreHelper
import com.a9.fez.datamodels.FaceAssets
import com.a9.fez.helpers.FezConstants
import com.a9.fez.helpers.FezSharedPreferenceHelper
import com.a9.fez.helpers.PermissionUtils
import com.a9.fez.vtolipstick.VTOLipstickExperience
import com.amazon.core.services.context.ContextService
import com.amazon.platform.service.ShopKitProvider
import com.squareup.picasso.Picasso

/**
 * Implements the face picker asset adapter.
 */
class FacePickerAdapter(
    private val currentExperience: VTOLipstickExperience,
    private val context: Context,
    private val data: FaceAssets,
    private val doOnTapped: (List<String>, Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var cameraPreviewImage: Bitmap? = null

    /**
     * The position to outline, or null for none; a change shows only after the affected items are
     * rebound.
     */
    var selectedPosition: Int? = null

    fun setCameraPreviewImage(cameraPreviewBitmap: Bitmap?) {
        cameraPreviewImage = cameraPreviewBitmap
        // Only item 0 is refreshed, so the camera tile is expected at position 0.
        notifyItemChanged(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // The second parameter is the view type, which equals the item position here, so it can
        // index data.files.
        return if (data.files[position][0] == FezConstants.FACE_PICKER_CAMERA_PREVIEW_ID) {
            // Without camera permission the denied layout is used. With it, LIVE shows a
            // still-image layout fed by setCameraPreviewImage, and any other experience embeds a
            // CameraPreviewComponent.
            val view: View = if(PermissionUtils.isVTOCameraPermissionGranted(context)) {
                if(currentExperience == VTOLipstickExperience.LIVE) {
                    LayoutInflater.from(context).inflate(R.layout.camera_preview_image_view, parent, false)
                } else {
                    CameraPreviewComponent(context)
                }
            } else {
                LayoutInflater.from(context).inflate(R.layout.camera_denied_layout, parent, false)
            }
            FacePickerCameraPreviewViewHolder(view)
        } else {
            val inflater = LayoutInflater.from(context)
            val lastUsedFacePickerItem = FezSharedPreferenceHelper.getInstance().getLastUsedFacePickeritem(context)
            val contextService = ShopKitProvider.getService<ContextService>(ContextService::class.java)
            // The last-used slot depends on whether ARCore is supported for the current activity.
            // The special layout is used only when that slot is known, matches this item, and a
            // last-used item is stored.
            val lastUsedPos = FezConstants.getFacePickerLastUsedItemLocation(ARCoreHelper.isARCoreSupported(contextService.currentActivity))
            val view = if (lastUsedPos != null && position == lastUsedPos && !TextUtils.isEmpty(lastUsedFacePickerItem)) {
                inflater.inflate(R.layout.face_picker_last_used_item, parent, false)
            } else {
                inflater.inflate(R.layout.face_picker_item, parent, false)
            }
            FacePickerViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast expects position 0 to hold the camera tile; imageView is null when the inflated
        // view has no camera_preview_image.
        if (position == 0 && currentExperience == VTOLipstickExperience.LIVE && cameraPreviewImage != null) {
            (holder as FacePickerCameraPreviewViewHolder).imageView?.setImageBitmap(cameraPreviewImage)
        }
        if (data.files[position][0] == FezConstants.FACE_PICKER_CAMERA_PREVIEW_ID) {
            (holder as FacePickerCameraPreviewViewHolder).setup(data.files[position])
        } else {
            (holder as FacePickerViewHolder).setup(data.files[position], getItemViewType(position))
        }
    }

    /**
     * A null files list counts as empty.
     */
    override fun getItemCount(): Int = data.files?.size ?: 0
    override fun getItemViewType(position: Int): Int = position

    /**
     * View holder class for face picker view type.
     */
    inner class FacePickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val preview: ImageView = itemView.findViewById(R.id.face_picker_image)
        private val previewCardView: CardView = itemView.findViewById(R.id.face_picker_card_view)
        private val defaultForeground = previewCardView.foreground

        /**
         * Null until setup runs, so a tap before binding does nothing.
         */
        private var itemData: List<String>? = null

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            itemData?.let {
                doOnTapped(it, adapterPosition)
            }
        }

        fun setup(itemData: List<String>?, itemViewType: Int) {
            itemData?.let {
                this.itemData = it
                // The thumbnail URL joins the bucket constant and the row's first entry; Picasso
                // shows the circular placeholder while loading and scales the image to fill the
                // view.
                val webUrl = "${FezConstants.THUMB_S3_BUCKET}/${this.itemData!![0]}"
                Picasso.with(context).load(webUrl).placeholder(R.drawable.circular).fit().centerCrop().into(preview)
                // itemViewType equals the position, so this outlines the selected item and resets
                // every other cell, and it also resets when selectedPosition is null.
                selectedPosition?.let { pos ->
                    if(pos == itemViewType) {
                        previewCardView.foreground = context.getDrawable(R.drawable.face_picker_cell_outline)
                    } else {
                        previewCardView.foreground = defaultForeground
                    }
                } ?: run {
                    previewCardView.foreground = defaultForeground
                }
            }
        }
    }

    /**
     * View holder class for camera preview view type.
     */
    inner class FacePickerCameraPreviewViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var imageView: ImageView? = null
            private set
        /**
         * findViewById gives null when the view has no face_picker_card_view, which may be so for
         * the denied layout or the CameraPreviewComponent.
         */
        private val previewCardView: CardView? = itemView.findViewById(R.id.face_picker_card_view)

        private var itemData: List<String>? = null

        init {
            itemView.setOnClickListener(this)
            imageView = itemView.findViewById(R.id.camera_preview_image)
        }

        override fun onClick(view: View?) {
            itemData?.let {
                doOnTapped(it, adapterPosition)
            }
        }

        fun setup(itemData: List<String>?) {
            itemData?.let {
                this.itemData = it
                // Only adds the outline when this holder's position is the selected one; no other
                // foreground is set here.
                selectedPosition?.let { pos ->
                    if(pos == getPosition()) {
                        previewCardView?.foreground = context.getDrawable(R.drawable.face_picker_cell_outline)
                    }
                }
            }
        }
    }
}
