package com.galveto.android.contscan.library;

import java.io.Serializable;

/**
 * User interface. Class that includes only user level options. This class
 * is serializable.
 *
 * Each parameter has a setter method that allows the parameter to be set like this:
 *
 * ContinuousScanOptions options = new ContinuousScanOptions()
 *   .setSavingScannedImagesToGallery( true )
 *   .setNumImagesToSaveToGallery( 10 );
 *
 * Without setting, each parameter is assigned a default value explained in each set method.
 */

public class ContinuousScanOptions implements Serializable {
	/**
	 * Options are Serializable, so keep this id fixed when fields change to stay compatible with
	 * stored or passed instances.
	 */
	private static final long serialVersionUID = 4054519274529357206L;

	// Scanned images saving options
	private boolean m_savingScannedImagesToGallery = false;
	/**
	 * Defaults to true, unlike gallery saving, which defaults to false.
	 */
	private boolean m_savingBarcodeROIImage = true;
	private int     m_numImagesToSaveToGallery = 30;

	// Steadiness options
	private float   m_accelerometerThreshold = 2.0f;
	/**
	 * All time options are milliseconds held in longs.
	 */
	private long    m_millisecondsWaitForAccelerometer = 500L;
	private int     m_steadinessThreshold = 5;

	// Auto focus options
	private int     m_minFramesBeforeAutoFocus = 3;
	private long    m_millisecondsBeforeAutoFocus = 3000L;
	private long    m_millisecondsOfAutoFocusDelay = 500L;

	/**
	 * Setter function to set if this scan saves the scanned barcode images to gallery.
	 *
	 * @param a_savingScannedImagesToGallery If the scan should save scanned images to gallery
	 *                                       (default value is false)
	 * @return This object
	 */
	public ContinuousScanOptions setSavingScannedImagesToGallery(
			boolean a_savingScannedImagesToGallery) {
		this.m_savingScannedImagesToGallery = a_savingScannedImagesToGallery;
		return this;
	}

	/**
	 * No range check is needed for a boolean. Returns this for chaining, like the other setters.
	 */
	public ContinuousScanOptions setSavingBarcodeROIImage(
			boolean a_savingBarcodeROIImage) {
		this.m_savingBarcodeROIImage = a_savingBarcodeROIImage;
		return this;
	}

	/**
	 * Setter function to set how many barcode images this scan saves to gallery when
	 * scan saves these barcode images.
	 *
	 * @param a_numImagesToSaveToGallery Non-negative integer number for the barcode images to
	 *                                   save to gallery (default value is 30)
	 * @return This object
	 */
	public ContinuousScanOptions setNumImagesToSaveToGallery(
			int a_numImagesToSaveToGallery) {
		// Only negatives are rejected, so 0 is accepted. Each setter checks before assigning, so a
		// rejected value leaves the previous setting unchanged.
		if (a_numImagesToSaveToGallery < 0) {
			throw new IllegalArgumentException("Must save a positive amount of images to gallery");
		}
		else {
			this.m_numImagesToSaveToGallery = a_numImagesToSaveToGallery;
		}

		return this;
	}

	/**
	 * Setter function to set the accelerometer threshold that
	 * is used to determine steadiness of the Android device
	 *
	 * @param a_accelerometerThreshold Non-negative float number for the threshold
	 *                                 (default value is 2.0f)
	 * @return This object
	 */
	public ContinuousScanOptions setAccelerometerThreshold(
			float a_accelerometerThreshold) {
		// NaN passes this check, because every comparison with NaN is false.
		if (a_accelerometerThreshold < 0.0f) {
			throw new IllegalArgumentException("Must have a positive accelerometer threshold");
		}
		else {
			this.m_accelerometerThreshold = a_accelerometerThreshold;
		}

		return this;
	}

	/**
	 * Setter function to set the steadiness threshold
	 *
	 * @param a_steadinessThreshold Non-negative integer number for the threshold
	 *                              (default value is 5)
	 * @return This object
	 */
	public ContinuousScanOptions setSteadinessThreshold(
			int a_steadinessThreshold) {
		// 0 passes the check, the same as the other count setters.
		if (a_steadinessThreshold < 0) {
			throw new IllegalArgumentException("Must have a positive steadiness threshold");
		}
		else {
			this.m_steadinessThreshold = a_steadinessThreshold;
		}

		return this;
	}

	/**
	 * Setter function to set the number of milliseconds to wait for an accelerometer reading
	 *
	 * @param a_millisecondsWaitForAccelerometer Non-negative number for the accelerometer wait
	 *                                           (default value is 500L)
	 * @return This object
	 */
	public ContinuousScanOptions setMillisecondsWaitForAccelerometer(
			long a_millisecondsWaitForAccelerometer) {
		// 0 is allowed, meaning no wait.
		if (a_millisecondsWaitForAccelerometer < 0) {
			throw new IllegalArgumentException("Must have positive miliseconds of wait for accelerometer");
		}
		else {
			this.m_millisecondsWaitForAccelerometer = a_millisecondsWaitForAccelerometer;
		}

		return this;
	}

	/**
	 * Setter function to set the minimum frames before autofocus.
	 *
	 * @param a_minFramesBeforeAutoFocus Non-negative integer number for the autofocus amount of frames
	 *                                   (default value is 3)
	 * @return This object
	 */
	public ContinuousScanOptions setMinFramesBeforeAutoFocus(
			int a_minFramesBeforeAutoFocus) {
		// 0 is allowed here, so the frame minimum imposes no delay.
		if (a_minFramesBeforeAutoFocus < 0) {
			throw new IllegalArgumentException("Must have a positive minimum frames before auto focus");
		}
		else {
			this.m_minFramesBeforeAutoFocus = a_minFramesBeforeAutoFocus;
		}

		return this;
	}

	/**
	 * Setter function to set the milliseconds before auto focus
	 *
	 * @param a_millisecondsBeforeAutoFocus Non-negative long value for the milliseconds before auto focus
	 *                                      (default value is 3000L)
	 * @return This object
	 */
	public ContinuousScanOptions setMillisecondsBeforeAutoFocus(
			long a_millisecondsBeforeAutoFocus) {
		// Rejects only negative values. The default is 3000 ms.
		if (a_millisecondsBeforeAutoFocus < 0) {
			throw new IllegalArgumentException("Must have a positive milliseconds before auto focus");
		}
		else {
			this.m_millisecondsBeforeAutoFocus = a_millisecondsBeforeAutoFocus;
		}

		return this;
	}

	/**
	 * Setter function to set milliseconds of auto focus delay
	 *
	 * @param a_millisecondsOfAutoFocusDelay Non-negative long value for the autofocus delay
	 *                                       (default value is 500L)
	 * @return This object
	 */
	public ContinuousScanOptions setMillisecondsOfAutoFocusDelay(
			long a_millisecondsOfAutoFocusDelay) {
		// A negative delay throws and the 500 ms default or earlier value stays.
		if (a_millisecondsOfAutoFocusDelay < 0) {
			throw new IllegalArgumentException("Must have a positive milliseconds of auto focus delay");
		}
		else {
			this.m_millisecondsOfAutoFocusDelay = a_millisecondsOfAutoFocusDelay;
		}

		return this;
	}

	public boolean isSavingScannedImagesToGallery() {
		return m_savingScannedImagesToGallery;
	}

	public boolean isSavingBarcodeROIImage() {
		return m_savingBarcodeROIImage;
	}

	// Regular getter functions
	public int getNumImagesToSaveToGallery() {
		return m_numImagesToSaveToGallery;
	}

	public float getAccelerometerThreshold() {
		return m_accelerometerThreshold;
	}

	public int getSteadinessThreshold() {
		return m_steadinessThreshold;
	}

	public long getMillisecondsWaitForAccelerometer() {
		return m_millisecondsWaitForAccelerometer;
	}

	public int getMinFramesBeforeAutoFocus() {
		return m_minFramesBeforeAutoFocus;
	}

	public long getMillisecondsBeforeAutoFocus() {
		return m_millisecondsBeforeAutoFocus;
	}

	public long getMillisecondsOfAutoFocusDelay() {
		return m_millisecondsOfAutoFocusDelay;
	}
}
