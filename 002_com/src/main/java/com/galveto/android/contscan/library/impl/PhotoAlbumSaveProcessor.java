/*
 * Saves each image it is given to the device media store as a JPEG and finishes the scan after the
 * configured number of successful saves. Meanwhile it draws a status line and, when enabled, the
 * barcode region outline. startup must run first, because the region and drawing code read the
 * options it stores.
 */
package com.galveto.android.contscan.library.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.MediaStore;

import com.galveto.android.contscan.library.ContinuousScanOptions;

import java.io.Serializable;

/**
 * Saves scanned camera images to the photo gallery and draws status text.
 */
class PhotoAlbumSaveProcessor extends ProcessorAndOverlayView {

	private static final long serialVersionUID = -8185945430377621559L;
	private Context m_context;
	private int m_numSaved;
	private String m_text;
	private int m_textColor;
	private ContinuousScanOptions m_options;
	
	public PhotoAlbumSaveProcessor() {
		super(false);
	}

	public void startup(Context a_context, ContinuousScanOptions a_options) {
		super.startup(a_context, a_options);
		m_context = a_context;
		m_options = a_options;
		m_numSaved = 0;
		// Placeholder shown until the first status update.
		m_text = "HELLO, WORLD!";
		m_textColor = Color.GRAY;
	}
	
	/**
	 * With barcode ROI saving on, frames are cropped to the barcode region; otherwise they use the
	 * base class's region.
	 */
	public Rect createROIRect(int a_width, int a_height) {
		if (m_options.isSavingBarcodeROIImage()) {
			return GalveToProcessor.createBarcodeROIRect(a_width, a_height);
		} else {
			return super.createROIRect(a_width, a_height);
		}
	}
	
	/**
	 * Prefixes the save count; e.g. after three saves, "SAVED!" shows as "(3) SAVED!".
	 */
	private void resetText(String a_text, int a_color) {
		m_text = "(" + m_numSaved + ") " + a_text;
		m_textColor = a_color;
		invalidate();
	}
	
	public void onDraw(Canvas a_canvas) {
		// The outline is computed for the canvas's own size and drawn as a green one-pixel stroke.
		if (m_options.isSavingBarcodeROIImage()) {
			Rect roiRect = GalveToProcessor.createBarcodeROIRect(a_canvas.getWidth(),a_canvas.getHeight());

			Paint paint = new Paint();
				paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1.0f);
			paint.setColor(0xFF00B000);
			a_canvas.drawRect(roiRect, paint);
		}
		
		Paint paint = new Paint();
		paint.setColor(m_textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(20.0f);
		a_canvas.drawText(m_text, 50, 50, paint);
	}
	
	public void updateSteadiness(boolean a_isSteadyEnough, int a_steadyRating) {
	}

	public void lastScanUnsteady() {
		resetText("UNSTEADY",Color.RED);
	}
	
	public void lastScanFocusing() {
		resetText("FOCUSING",Color.YELLOW);
	}
	
	public void lastScanBeforeCallback() {
	}
	
	public void lastScanAfterCallback() {
	}
	
	/**
	 * A null URL from insertImage means the save failed and the image is rejected. Otherwise the
	 * count decides: with a limit of 3, the first two saves accept and the third finishes. The
	 * bitmap is recycled either way.
	 */
	public ProcessResult processImage(ImageData a_image) {
		ProcessResult result = ProcessResult.RejectImage;
		Bitmap bitmap = a_image.getBitmap();
		String newFilename = "ContScan_" + System.currentTimeMillis() + ".jpg";
		String insertedImageURL = MediaStore.Images.Media.insertImage(m_context.getContentResolver(), bitmap, newFilename, "Taken from the GalveTo app.");
		if (insertedImageURL != null) {
			m_numSaved++;
			if (m_numSaved >= m_options.getNumImagesToSaveToGallery()) {
				result = ProcessResult.FinishScan;
			} else {
				result = ProcessResult.AcceptImage;
			}
		}
		bitmap.recycle();
		return result;
	}
	
	public void lastScanAccepted() {
		resetText("SAVED!",Color.GREEN);
	}
	
	public void lastScanRejected() {
		resetText("COULDN'T SAVE!", Color.BLUE);
	}
	
	public void scanFinished() {
		resetText("BYE!",Color.WHITE);
	}

	/**
	 * No results are produced, since saved images exist only in the media store.
	 */
	public Serializable getScanResults() {
		return null;
	}
}
