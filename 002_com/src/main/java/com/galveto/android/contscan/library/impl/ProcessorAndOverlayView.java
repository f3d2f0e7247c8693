package com.galveto.android.contscan.library.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galveto.android.contscan.library.ContinuousScanOptions;

import java.io.Serializable;

/**
 * Strategy for processing the camera preview frames, frames that have been
 * accepted by the steadiness (accelerometer) check, and also for drawing the
 * overlay view on top of the preview view.<br/>
 * <br/>
 * During the scanning procedure, the run thread hands each new image preview
 * frame to this module in the processImage() method, in a thread that is
 * different from the main thread. The subclass instance is then responsible
 * for examining the image and deciding how to proceed. The
 * {@link android.graphics.Rect} returned from the createROIRect() method must
 * be the selected Region Of Interest (or ROI) of this strategy.<br/>
 * <br/>
 * Note that this abstract class is <em>not</em> an
 * {@link android.view.SurfaceView} subclass.
 */
public abstract class ProcessorAndOverlayView implements Serializable {

    /**
     * The serial ID.
     */
    private static final long serialVersionUID = -2697792443222063389L;
    /**
     * The final result of processing an image.
     */
    enum ProcessResult {

        /**
         * The image does not contain useful barcode data and no further
         * processing of this image is needed.
         */
        RejectImage,

        /**
         * The image currently does not contain a good barcode but may be
         * processed further, e.g., to autofocus or do a partial barcode
         * decoding.
         */
        AcceptImage,

        /**
         * An appropriate barcode has been decoded, but its validity has to be
         * verified. Thus the image is available for callback.
         */
        WillCallback,

        /**
         * A barcode was decoded properly and its validity has been verified, so
         * the scanning is now finished. Note that no callback is involved in
         * the latter case, since the processor is able to determine whether the
         * decoded barcode is valid at other means.
         */
        FinishScan,

        /**
         * Some internal error has occurred. The scanning session is to be
         * aborted.
         */
        Error,
    }

    /**
     * Flag that tells whether this is signaled to stop.
     */
    private boolean m_isRunning;

    /**
     * The run thread.
     */
    private RunThread m_runThread;

    /**
     * <code>true</code> if steadiness updates should be passed to
     * updateSteadiness(), <code>false</code> otherwise.
     */
    private boolean m_updateSteadiness;

    /**
     * Last result of the steadiness update, or <code>false</code> if none.
     */
    private boolean m_lastIsSteadyEnough;

    /**
     * Last result of the steady rating, or <code>0</code> if none.
     */
    private int m_lastSteadyRating;

    /**
     * The main image grabber object, of null if none.
     */
    private ImageGrabber m_imageGrabber;

    /**
     * Standard constructor.
     * 
     * @param a_updateSteadiness
     *            <code>true</code> if steadiness updates should be passed to
     *            updateSteadiness() or <code>false</code> otherwise.
     */
    public ProcessorAndOverlayView(boolean a_updateSteadiness)
    {
        // Fixed for the lifetime of the object. When false, updateLastSteadiness() ignores every
        // reading, so updateSteadiness() is never called.
        m_updateSteadiness = a_updateSteadiness;
        m_runThread = null;
        m_isRunning = false;
        m_imageGrabber = null;
    }

    /**
     * Starts the processor and view, called just before the scanning thread is
     * started.
     * 
     * @param a_context
     *            the application context.
     * @param a_options
     *            the detail options.
     */
    public void startup(Context a_context, ContinuousScanOptions a_options) {
        // Reset on each startup. After this, a first reading of (false, 0) counts as unchanged and
        // is not forwarded.
        m_lastSteadyRating = 0;
        m_lastIsSteadyEnough = false;
        // While this flag is true, processImageCallback() and endScan() forward to the run thread.
        // After stop() they silently do nothing.
        m_isRunning = true;
        // Cleared on each startup, so invalidate() is a no-op until setImageGrabber() is called
        // again.
        m_imageGrabber = null;
    }

    /**
     * The scanning procedure ends for one of various reasons.
     */
    public void stop() {
        // Uses the same lock as processImageCallback() and endScan(). Once stop() returns, neither
        // of them can start a new forward to the run thread.
        synchronized (this) {
            m_isRunning = false;
        }
    }

    /**
     * Shuts down the processor. Free as much memory as possible in the
     * subclass.
     */
    public void shutdown() {
    }

    /**
     * The default region of interest is the whole frame. Subclasses override this to narrow it.
     */
    public Rect createROIRect(int a_frameWidth, int a_frameHeight){
        return new Rect(0,0,a_frameWidth, a_frameHeight);
    }
    /**
     * Invalidate (schedule a redraw) the view.
     */
    protected void invalidate() {
        // Ask the image grabber to be scheduled to redraw.
        if (m_imageGrabber != null) {
            // The null check makes a redraw request before setImageGrabber(), or after startup()
            // has cleared the grabber, a harmless no-op.
            m_imageGrabber.invalidate();
        }
    }

    /**
     * Invoked when a touch event (up, down, or move) is detected.
     * 
     * @param event
     *            the received touch event.
     * @return once the event has been handled, this method must return
     *         <code>true</code>. If not handled, return <code>false</code> so
     *         that it will propagate to underlying views.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Default implementation just says the event was not handled.
        return false;
    }

    /**
     * Called when an image is available for processing, from a background
     * thread.
     * 
     * @param a_image
     *            the image.
     * @return one of the <code>ProcessResult</code> values.
     */
    public abstract ProcessResult processImage(ImageData a_image);

    /**
     * Once the steadiness rating of the accelerometer changes, pass it to the
     * subclass if it accepts updates for it.
     * 
     * @param a_isSteadyEnough
     *            <code>true</code> if the last scan was steady enough or
     *            <code>false</code> otherwise.
     * @param a_steadyRating
     *            the steady rating.
     */
    public abstract void updateSteadiness(boolean a_isSteadyEnough,
            int a_steadyRating);

    /**
     * Once the scanning procedure is finished, and the results are supposed to
     * appear to the user, convert it to a serializable object that is passed
     * back.
     * 
     * @return the final scan result object, which has to be serializable.
     */
    public abstract Serializable getScanResults();

    /**
     * Draws the overlay on the given canvas.
     * 
     * @param a_canvas
     *            the canvas to draw to.
     */
    public abstract void onDraw(Canvas a_canvas);

    /**
     * An image decoded properly and has finished the scanning procedure.
     */
    public abstract void scanFinished();

    /**
     * An image was accepted for further processing.
     */
    public abstract void lastScanAccepted();

    /**
     * An image was rejected for further processing.
     */
    public abstract void lastScanRejected();

    /**
     * The last scan was rejected because of camera motion.
     */
    public abstract void lastScanUnsteady();

    /**
     * The last scan was rejected because the camera is focusing, just before
     * autofocusing.
     */
    public abstract void lastScanFocusing();

    /**
     * The last scan will be reviewed, stop processing by waiting for user
     * input.
     */
    public abstract void lastScanBeforeCallback();

    /**
     * User has responded to the review, according to whether the last scanned
     * is valid.
     */
    public abstract void lastScanAfterCallback();

    /**
     * Tells the run thread, which waits for the review of a callback, that the
     * review has been answered.
     * 
     * @param a_finished
     *            <code>true</code> if the processing was finished or
     *            <code>false</code> if not.
     */
    protected void processImageCallback(boolean a_finished) {
        // A review answer that arrives after stop() is dropped. setRunThread() must have been
        // called before this runs while m_isRunning is true.
        synchronized (this) {
            if (m_isRunning) {
                m_runThread.processCallback(a_finished);
            }
        }
    }

    /**
     * Ends the scan, if still running.
     * 
     * @param a_error
     *            <code>true</code> if the scan ended because of an error,
     *            <code>false</code> otherwise.
     */
    protected void endScan(boolean a_error) {
        // Passing false for waiting means the shutdown runs asynchronously and ends with the
        // activity's finishedScan(). The caller is never blocked.
        synchronized (this) {
            if (m_isRunning) {
                m_runThread.endScan(a_error, false);
            }
        }
    }

    /**
     * Notify the processor (if enabled) about the state of the accelerometer /
     * steadiness, also updating the view through the updateSteadiness() method.
     * 
     * @param a_isSteadyEnough
     *            <code>true</code> if the steadyness condition is satisfied
     *            (the phone is quite still), or <code>false</code> otherwise.
     * @param a_steadyRating
     *            an internal hint for the rating, which may or may not be used
     *            for visualization.
     */
    void updateLastSteadiness(boolean a_isSteadyEnough, int a_steadyRating) {
        // When updates are disabled, the last values are not stored either.
        if (!m_updateSteadiness) {
            return;
        }
        // Only a change in either value is forwarded. For example, (true, 3) followed by (true, 3)
        // produces one updateSteadiness() call, and a later (true, 4) produces a second.
        boolean changed = (a_isSteadyEnough != m_lastIsSteadyEnough
                || a_steadyRating != m_lastSteadyRating);
        if (!changed) {
            return;
        }
        // The new values are stored before the subclass is notified, so they already hold the
        // reported pair during the call.
        m_lastIsSteadyEnough = a_isSteadyEnough;
        m_lastSteadyRating = a_steadyRating;
        updateSteadiness(m_lastIsSteadyEnough, m_lastSteadyRating);
    }

    /**
     * Sets the run thread member variable.
     * 
     * @param a_runThread
     *            the run thread object.
     */
    void setRunThread(RunThread a_runThread) {
        // This must happen before the processor can call processImageCallback() or endScan() while
        // running.
        m_runThread = a_runThread;
    }

    /**
     * Returns the updateSteadiness member variable.
     * 
     * @return the updateSteadiness member variable.
     */
    boolean isUpdateSteadiness() {
        return m_updateSteadiness;
    }

    /**
     * Sets the main image grabber object.
     * 
     * @param a_imageGrabber
     *            the main image grabber object.
     */
    void setImageGrabber(ImageGrabber a_imageGrabber) {
        m_imageGrabber = a_imageGrabber;
    }
}
