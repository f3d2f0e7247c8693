package com.galveto.android.contscan.library.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.galveto.android.contscan.library.ContinuousScanDecodeResult;
import com.galveto.android.contscan.library.ContinuousScanOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for processing the images of the SPN codes. It contains the
 * result of the processor, as well as the parameters for the processor and the
 * internal structures for its correct operation.
 */
class GalveToProcessor implements Serializable {

    /**
     * A simple class for holding the retry parameters for decoding.
     */
    private class RetryParams {
        /**
         * Relative vertical offset from the center of the image.
         */
        public short delta;

        /**
         * Curvature experimental parameter of barcode decoding, degrees.
         */
        public float curvature;

        /**
         * Tells if we try on the upside-down version of the image.
         */
        public boolean useUpsideDownImage;

        /**
         * Simple initializing constructor.
         * 
         * @param a_delta
         *            the vertical delta.
         * @param a_curvature
         *            the curvature in degrees.
         * @param a_useUpsideDownImage
         *            <code>true</code> to try on the upside down version
         *            of the image.
         */
        public RetryParams(short a_delta, float a_curvature,
                boolean a_useUpsideDownImage) {
            delta = a_delta;
            curvature = a_curvature;
            useUpsideDownImage = a_useUpsideDownImage;
        }
    }

    /**
     * The serial ID.
     */
    private static final long serialVersionUID = 7653715687320274511L;

    /**
     * Formatting string used for debugging output messages.
     */
    private static final String TAG = "GalveToProcessor";

    /**
     * Once a barcode value exceeds this history threshold, it is popped so that
     * there is not a ridiculous amount of values accumulated in the list.
     */
    private static final int BARCODE_HISTORY_THRESHOLD = 15;

    /**
     * A barcode in the history (list of recently decoded barcodes) counts as
     * accepted when it appeared this threshold count.
     */
    private static final int BARCODE_PASSING_THRESHOLD = 2;

    /**
     * The number of tries to wait before going to next retry param.
     */
    private static final int BARCODE_PROMISING_TRY_AGAINS = 1;

    /**
     * The barcode type of the last valid decode, or -1 if none.
     */
    public int lastDecodeBCType;

    /**
     * The decode result valid or not.
     */
    public boolean lastDecodeValid;

    /**
     * The decode result promising or not.
     */
    public boolean lastDecodePromising;

    /**
     * The last decoded left edge, currently unused (just passed to view).
     */
    public float lastDecodeLeft;

    /**
     * The last decoded right edge, currently unused (just passed to view).
     */
    public float lastDecodeRight;

    /**
     * The resulting bitmap being analyzed in the last image, or <code>null</code>
     * if none.
     */
    public Bitmap finalBitmap;

    /**
     * The processed barcode value.
     */
    public ContinuousScanDecodeResult lastDecodeResult;

    /**
     * The main barcode decoder object, or <code>null</code> if none.
     */
    private BarcodeDecoder m_decoder;

    /**
     * Head of parameters to retry the decoding with.
     */
    private int m_lastRetryParamsIndex;

    /**
     * The number of promising but not valid decodes with the current retry
     * parameters.
     */
    private int m_countForRetryParam;

    /**
     * The list of experimental retry parameters.
     */
    private List<RetryParams> m_retryParamsList;

    /**
     * The list of last recently processed barcodes.
     */
    private List<String> m_barcodesList;

    /**
     * Starts up the processor.
     */
    public void startup(Context a_context, ContinuousScanOptions a_options) {
        // A single result object is created here and updated in place on each valid decode. It
        // starts with no barcode and type EAN_13.
        lastDecodeResult = new ContinuousScanDecodeResult(null,
                ContinuousScanDecodeResult.BarcodeType.EAN_13);
        lastDecodeValid = false;
        lastDecodePromising = false;
        // -1 gives the decoder no type hint.
        lastDecodeBCType = -1;
        lastDecodeLeft = 0.0f;
        lastDecodeRight = 0.0f;
        finalBitmap = null;
        m_decoder = new BarcodeDecoder();
        // The retry cycle has seven entries: offsets 0, +15 and -15, repeated, then offset 0 on
        // the upside-down image.
        m_retryParamsList = new ArrayList<RetryParams>(7);
        m_retryParamsList.add(new RetryParams((short) 0, -1, false));
        m_retryParamsList.add(new RetryParams((short) 15, -1, false));
        m_retryParamsList.add(new RetryParams((short) -15, -1, false));
        m_retryParamsList.add(new RetryParams((short) 0, -1, false));
        m_retryParamsList.add(new RetryParams((short) 15, -1, false));
        m_retryParamsList.add(new RetryParams((short) -15, -1, false));
        m_retryParamsList.add(new RetryParams((short) 0, -1, true));
        m_lastRetryParamsIndex = 0;
        m_countForRetryParam = 0;
        // Capacity matches the history limit of 15.
        m_barcodesList = new ArrayList<String>(BARCODE_HISTORY_THRESHOLD);
    }

    /**
     * The scanning procedure ends for one of various reasons.
     */
    public void stop() {
    }

    /**
     * Frees memory and dereferences as much objects as possible.
     */
    public void shutdown() {
        // After this, m_decoder is null, so startup() must run again before processImage().
        m_decoder.shutdown();
        m_decoder = null;
        m_barcodesList = null;
        if (finalBitmap != null) {
            // The bitmap is recycled here, so anything still holding finalBitmap from
            // lastScanDecodedAndFinished() must stop drawing it.
            finalBitmap.recycle();
        }
        finalBitmap = null;
    }

    /**
     * Test contrast, brightness, etc. of captured image. Currently accepts
     * every frame.
     * 
     * @param a_image
     *            Represents single image frame that needs to be tested.
     * @return true, when image is good enough to look for barcode. False
     *         otherwise.
     */
    private boolean currentFrameIsAccepted(ImageData a_image) {
        return true;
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
    public ProcessorAndOverlayView.ProcessResult processImage(ImageData a_image) {
        if (a_image == null) {
            return ProcessorAndOverlayView.ProcessResult.RejectImage;
        }
        if (!currentFrameIsAccepted(a_image)) {
            return ProcessorAndOverlayView.ProcessResult.RejectImage;
        }
        // The frame is good, so let's process it now.
        byte[] a_frame = a_image.getData();
        int cols = a_image.getWidth();
        int rows = a_image.getHeight();
        // Try to decode barcode on this frame with cycling through various
        // parameters until it works.
        RetryParams p = getNextRetry();
        short delta = p.delta;
        float curvature = p.curvature;
        boolean useUpsideDownImage = p.useUpsideDownImage;
        A9DecodeResult r = null;
        // The type hint is -1 unless the previous frame gave a valid decode, because it is reset
        // below and set only on a valid result.
        r = m_decoder.decodeBarcode(a_frame, cols, rows, lastDecodeBCType,
                delta, curvature, useUpsideDownImage);
        lastDecodeValid = r.valid;
        lastDecodePromising = r.promising;
        // Edges are kept only when left < right, otherwise both are 0. On the upside-down image
        // they are mirrored, e.g. 0.2..0.5 becomes 0.5..0.8.
        if (r.leftPos < r.rightPos) {
            if (useUpsideDownImage) {
                // Mirror the positions back from the upside-down image.
                lastDecodeLeft = 1.0f - r.rightPos;
                lastDecodeRight = 1.0f - r.leftPos;
            } else {
                lastDecodeLeft = r.leftPos;
                lastDecodeRight = r.rightPos;
            }
        } else {
            lastDecodeLeft = 0.0f;
            lastDecodeRight = 0.0f;
        }
        final int retryLimit = GalveToProcessor.BARCODE_PROMISING_TRY_AGAINS;
        // Go to next retry if not promising. If image is promising but not yet
        // decoded properly, keep the same barcode processing parameters until
        // the retry limit is reached.
        if (lastDecodePromising) {
            // A valid decode keeps the same parameters without counting. With a retry limit of 1,
            // a single promising but invalid frame already advances.
            if (!lastDecodeValid) {
                m_countForRetryParam++;
                if (m_countForRetryParam >= retryLimit) {
                    goToNextRetry();
                }
            }
        } else {
            goToNextRetry();
        }
        // Reset so that an invalid frame passes no type hint to the next decode.
        lastDecodeBCType = -1;
        boolean finish = false;
        if (lastDecodeValid) {
            lastDecodeResult.setBarcode(r.barcode);
            lastDecodeResult
                    .setType(ContinuousScanDecodeResult.BarcodeType.values()[r.bcType]);
            lastDecodeBCType = r.bcType;
            // Decoded properly and valid, so no need to trigger any callbacks
            // for this.
            if (m_barcodesList.size() >= GalveToProcessor.BARCODE_HISTORY_THRESHOLD) {
                // Remove greatest time ago barcode and push to last.
                m_barcodesList.remove(0);
            }
            // Only valid decodes enter the history, which holds at most 15 entries with the oldest
            // dropped first. The current barcode is counted too.
            m_barcodesList.add(r.barcode);
            int count = 0;
            for (String bc : m_barcodesList) {
                if (r.barcode.equals(bc)) {
                    count++;
                }
            }
            // Finishing needs the same barcode at least twice among the last 15 valid decodes.
            if (count >= GalveToProcessor.BARCODE_PASSING_THRESHOLD) {
                // History count for the barcode is reached: do finishing work:
                // Cache the frame to a bitmap that will be used when needed.
                finalBitmap = a_image.getBitmap();
                finish = true;
            }
        }
        ProcessorAndOverlayView.ProcessResult result;
        // Past the null and frame checks, the only results are FinishScan and AcceptImage.
        if (finish) {
            result = ProcessorAndOverlayView.ProcessResult.FinishScan;
        } else {
            result = ProcessorAndOverlayView.ProcessResult.AcceptImage;
        }
        return result;
    }

    /**
     * Returns the current head of the experimental parameters list for
     * decoding.
     */
    private RetryParams getNextRetry() {
        return m_retryParamsList.get(m_lastRetryParamsIndex);
    }

    /**
     * Changes the experimental parameters list for decoding to the next one.
     */
    private void goToNextRetry() {
        m_countForRetryParam = 0;
        m_lastRetryParamsIndex++;
        // Wraps to 0, so the parameter list is cycled indefinitely.
        if (m_lastRetryParamsIndex >= m_retryParamsList.size()) {
            m_lastRetryParamsIndex = 0;
        }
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
    static Rect createBarcodeROIRect(int a_width, int a_height) {
        Rect r;
        // A square frame is treated as portrait.
        if (a_height >= a_width) {
            r = createBarcodeROIRectForPortrait(a_width, a_height);
        } else {
            // Invert temporarily and go back.
            r = createBarcodeROIRectForPortrait(a_height, a_width);
            // For landscape, only the size of the portrait rectangle (with dimensions swapped) is
            // kept, and it is re-centred. Example: 640x480 gives a 344x258 rectangle, placed at
            // 148,111,492,369.
            int left = Math.max(a_width - r.width(), 0) / 2;
            int top = Math.max(a_height - r.height(), 0) / 2;
            int right = a_width - left;
            int bottom = a_height - top;
            r = new Rect(left, top, right, bottom);
        }
        return r;
    }

    /**
     * Creates the default rectangle for the SPN barcode.
     * 
     * @param a_width
     *            the surface width, in pixels.
     * @param a_height
     *            the surface height, in pixels. Must be >= a_width.
     * @return the barcode rectangle object.
     */
    private static Rect createBarcodeROIRectForPortrait(int a_width,
            int a_height) {
        float r = 1.0f;
        // Rectangle legend: left, top, right, bottom.
        float w = a_width / 1.4f / r;
        // Width is the frame width divided by 1.4 and height is 3/4 of that. Example: width 480
        // gives about 342.86 by 257.14.
        float h = w * 0.75f;
        float l = (a_width - w) / 2;
        float t = (a_height - h) / 2;
        float ri = l + w;
        float b = t + h;
        // Flooring left/top and ceiling right/bottom make the integer rectangle cover the float
        // one.
        return new Rect((int) Math.floor(l), (int) Math.floor(t),
                (int) Math.ceil(ri), (int) Math.ceil(b));
    }
}
