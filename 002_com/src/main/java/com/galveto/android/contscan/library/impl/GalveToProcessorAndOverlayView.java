package com.galveto.android.contscan.library.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galveto.android.contscan.library.ContinuousScanDecodeResult;
import com.galveto.android.contscan.library.ContinuousScanOptions;

import java.io.Serializable;

/**
 * Processor and overlay view for the SPN codes, the EAN8, EAN13, or UPC-A
 * barcodes. The image processing is delegated to a GalveToProcessor.
 */
public abstract class GalveToProcessorAndOverlayView extends ProcessorAndOverlayView {

    /**
     * The serial ID.
     */
    private static final long serialVersionUID = 2741577774450199309L;
    
    /**
     * The processor, which actually does the processing.
     */
    private GalveToProcessor m_processor;

    /**
     * The result of the processing, or <code>null</code> if none.
     */
    private ContinuousScanDecodeResult m_decodeResult;

    /**
     * The cached ROI rectangle, or <code>null</code> if none.
     */
    private Rect m_cachedRoiRect;

    /**
     * The cached ROI rectangle width.
     */
    private int m_cachedWidth;

    /**
     * The cached ROI rectangle height.
     */
    private int m_cachedHeight;

    /**
     * Standard constructor.
     * 
     * @param a_updateSteadiness
     *            <code>true</code> if steadiness updates should be passed to
     *            updateSteadiness() or <code>false</code> otherwise.
     */
    public GalveToProcessorAndOverlayView(boolean a_updateSteadiness) {
        super(a_updateSteadiness);
        // The processor is created once and reused. Each startup() reinitialises its state.
        m_processor = new GalveToProcessor();
    }

    /**
     * Starts up the processor slave.
     * 
     * @param a_context
     *            the application context.
     * @param a_options
     *            the detail options as passed in.
     */
    @Override
    public void startup(Context a_context, ContinuousScanOptions a_options) {
        // The base class resets its flags before the processor is restarted.
        super.startup(a_context, a_options);
        m_processor.startup(a_context, a_options);
        // getScanResults() returns null until scanFinished() runs.
        m_decodeResult = null;
        // Forces getBarcodeROIRect() to recompute after a restart.
        m_cachedRoiRect = null;
    }

    /**
     * The scanning procedure ends for one of various reasons.
     */
    @Override
    public void stop() {
        super.stop();
        m_processor.stop();
    }

    /**
     * Frees memory and dereferences as much objects as possible.
     */
    @Override
    public void shutdown() {
        super.shutdown();
        // m_decodeResult is not cleared, so getScanResults() still works after shutdown, as the
        // shutdown sequence requires.
        m_processor.shutdown();
    }

    /**
     * Creates the default rectangle for the barcode region of interest.
     * 
     * @param a_width
     *            image width in pixels.
     * @param a_height
     *            image height in pixels.
     * @return the barcode ROI rectangle.
     */
    @Override
    public Rect createROIRect(int a_width, int a_height) {
        // The overlay and the region of interest share the same geometry through
        // createBarcodeROIRect().
        return GalveToProcessor.createBarcodeROIRect(a_width, a_height);
    }

    /**
     * Performs main processing for the images: it first checks if the provided
     * image is good enough to have a barcode in it, then runs scanner on it.
     * 
     * @param a_image
     *            Input image information for scanning. Can be rejected or
     *            accepted depending on the value of this image.
     * @return <code>ProcessResult.RejectImage</code> if the input image
     *         currently does not contain a good barcode, or
     *         <code>ProcessResult.FinishScan</code> if a barcode was decoded
     *         properly and its validity has been verified, or
     *         <code>ProcessResult.AcceptImage</code> if the image currently
     *         does not contain a good barcode but may be processed further,
     *         such as autofocusing.
     */
    @Override
    public ProcessResult processImage(ImageData a_image) {
        return m_processor.processImage(a_image);
    }

    /**
     * Returns the final decode result.
     * 
     * @return the decode result, or <code>null</code> if none.
     */
    @Override
    public Serializable getScanResults() {
        return m_decodeResult;
    }

    /**
     * An image decoded properly and has finished the scanning procedure. Keeps
     * the result and invokes lastScanDecodedAndFinished().
     */
    @Override
    public void scanFinished() {
        // Keeps the same object as the processor's lastDecodeResult, not a copy. The run thread is
        // blocked in the overlay update while this runs, so the fields are stable.
        m_decodeResult = m_processor.lastDecodeResult;
        lastScanDecodedAndFinished(m_processor.lastDecodeResult,
                m_processor.finalBitmap, m_processor.lastDecodeLeft,
                m_processor.lastDecodeRight);
    }

    /**
     * An image was accepted for further processing.
     */
    @Override
    public void lastScanAccepted() {
        // An invalid decode is reported as null, while the promising flag and edges are still
        // passed.
        lastScanDecoded(m_processor.lastDecodeValid ? m_processor.lastDecodeResult
                : null, m_processor.lastDecodePromising, m_processor.lastDecodeLeft, m_processor.lastDecodeRight);
    }

    /**
     * An image was rejected for further processing. Does nothing here.
     */
    @Override
    public void lastScanRejected() {
    }

    /**
     * The last scan will be reviewed. Does nothing here.
     */
    @Override
    public void lastScanBeforeCallback() {
    }

    /**
     * User has responded to the review. Does nothing here.
     */
    @Override
    public void lastScanAfterCallback() {
    }

    /**
     * Notify the surface view of the last scanned SPN data, or
     * <code>null</code>, and whether the last scan was promising or not. Not
     * promising means that the frame content does not look like it has a
     * barcode.
     * 
     * @param a_spnAndData
     *            the SPN data, or <code>null</code> if unknown.
     * @param a_promising
     *            <code>true</code> if the last scan has promising data (a
     *            barcode may be contained), or <code>false</code> otherwise.
     * @param a_left
     *            the left edge horizontal position for the barcode decoding.
     * @param a_right
     *            the right edge horizontal position for the barcode decoding.
     */
    public abstract void lastScanDecoded(
            ContinuousScanDecodeResult a_spnAndData, boolean a_promising,
            float a_left, float a_right);

    /**
     * Notify the surface view of the last scanned SPN data, the decoded
     * bitmap, and the horizontal barcode positions.
     * 
     * @param a_spnAndData
     *            the barcode or <code>null</code> if unknown.
     * @param a_bitmap
     *            the bitmap to export as the final result.
     * @param a_left
     *            the left edge horizontal position for the barcode decoding.
     * @param a_right
     *            the right edge horizontal position for the barcode decoding.
     */
    public abstract void lastScanDecodedAndFinished(
            ContinuousScanDecodeResult a_spnAndData, Bitmap a_bitmap,
            float a_left, float a_right);

    /**
     * Returns the cached barcode ROI rectangle, creating it if not already
     * done.
     * 
     * @param a_width
     *            the surface width, in pixels.
     * @param a_height
     *            the surface height, in pixels.
     * @return the barcode rectangle object.
     */
    protected Rect getBarcodeROIRect(int a_width, int a_height) {
        // Recomputed only after a restart or when the size changes. The null check covers the
        // initial width and height of 0.
        if (m_cachedRoiRect == null || m_cachedWidth != a_width
                || m_cachedHeight != a_height) {
            m_cachedWidth = a_width;
            m_cachedHeight = a_height;
            m_cachedRoiRect = GalveToProcessor.createBarcodeROIRect(a_width,
                    a_height);
        }
        // The same Rect instance is returned every time, so a caller that modifies it changes the
        // cache.
        return m_cachedRoiRect;
    }
}
