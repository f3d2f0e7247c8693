/*
 * Shows the face picker component in a full-screen, transparent dialog fragment. Callbacks,
 * assets, experience and selected position are kept in fields and only applied to the component in
 * onCreateView, so they must be set before the dialog is shown. Closing through the close button
 * or the root view logs a picker exit tagged Close, while cancelling logs one tagged Back, each
 * with the current ASIN and the selected asset's id. On dismiss the component is removed from the
 * root view before the dismiss callback runs.
 */
package com.a9.fez.ui.components

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.a9.fez.R
import com.a9.fez.arcore.ARCoreHelper
import com.a9.fez.datamodels.FaceAssets
import com.a9.fez.helpers.ARViewMetrics
import com.a9.fez.helpers.FezConstants
import com.a9.fez.vtolipstick.VTOLipstickExperience

class FacePickerDialog : DialogFragment() {

    private var doOnDismiss: (() -> Unit)? = null
    private var doOnTapped: ((data: List<String>, position: Int) -> Unit)? = null
    private var doOnScrollEnd: (() -> Unit)? = null
    private var facePicker: FacePickerComponent? = null
    private var experience: VTOLipstickExperience? = null
    private var currentASIN: String? = null
    private var currentExperience: VTOLipstickExperience? = null
    var assets: FaceAssets? = null
    var selectedPosition: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.face_picker_dialog_layout, container, false).apply {
            facePicker = findViewById(R.id.face_picker)
            // The subtitle shows only when ARCoreHelper reports ARCore support for the host
            // activity.
            facePicker?.setSubtitleVisibility(ARCoreHelper.isARCoreSupported(activity))

        }
        // The adapter is installed only when all three values are present; the selection step
        // below casts this adapter, so selectedPosition should only be set along with them.
        if (assets != null && doOnTapped != null && currentExperience != null) {
            facePicker?.setAssetsData(currentExperience!!, assets!!, doOnTapped!!)
        }

        doOnScrollEnd?.let {
            facePicker?.setOnScrollEnd(it)
        }

        selectedPosition?.let {
            facePicker!!.setSelectedPositionAndUpdate(it)
        }

        // Shared by the close button and the root view; dismiss() does not trigger onCancel, so
        // this path logs one exit event.
        val listener = View.OnClickListener {
            dismiss()
            ARViewMetrics.getInstance().logViewerFacePickerExit(
                currentASIN, getSelectedAsset()?.get(FezConstants.FACE_ASSET_ID_KEY), "Close")
        }

        view.findViewById<Button>(R.id.face_picker_dialog_close_btn).setOnClickListener(listener)
        view.setOnClickListener(listener)
        return view
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        ARViewMetrics.getInstance().logViewerFacePickerExit(
            currentASIN, getSelectedAsset()?.get(FezConstants.FACE_ASSET_ID_KEY), "Back")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Assumes the fragment is shown as a dialog; the window then fills the screen with no
        // default dialog background and uses the DialogAnimation style.
        val window = dialog!!.window
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val params = attributes
            params.windowAnimations = R.style.DialogAnimation
        }
    }

    fun setCurrentExperience(currentExperience: VTOLipstickExperience?) {
        this.currentExperience = currentExperience
    }

    fun setCurrentAsin(currentASIN: String?) {
        this.currentASIN = currentASIN
    }

    /**
     * Null when no position is selected or no asset files are loaded; otherwise the file entry at
     * selectedPosition, whose FACE_ASSET_ID_KEY value goes into the exit logs.
     */
    fun getSelectedAsset() = selectedPosition?.let { assets?.files?.get(it) }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        view?.let {
            (it as ViewGroup).removeView(facePicker)
        }
        doOnDismiss?.let { it() }
    }

    fun show(manager: FragmentManager, tag: String?, experience: VTOLipstickExperience?) {
        this.experience = experience
        super.show(manager, tag)
    }

    fun setOnDismissAction(doOnDismiss: () -> Unit) {
        this.doOnDismiss = doOnDismiss
    }

    fun seOnScrollEnded(doOnScrollEnd: () -> Unit) {
        this.doOnScrollEnd = doOnScrollEnd
    }

    fun setOnTapped(doOnTapped: (data: List<String>, position: Int) -> Unit) {
        this.doOnTapped = doOnTapped
    }

    fun setCameraPreviewImage(cameraImage: Bitmap) {
        // Does nothing until onCreateView has found the component.
        facePicker?.setCameraPreviewImage(cameraImage)
    }

    fun isFacePickerShowing(): Boolean {
        // True only once the view has been created and while the fragment is visible.
        return facePicker != null && isVisible
    }

    companion object
}
