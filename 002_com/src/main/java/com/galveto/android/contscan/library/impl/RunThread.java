package com.galveto.android.contscan.library.impl;

import android.os.Handler;

import com.galveto.android.contscan.library.ContinuousScanOptions;
import com.galveto.android.contscan.library.R;

import java.util.Date;
import java.util.concurrent.Semaphore;

/**
 * Runs the scanning procedure on a background thread until a stop signal is
 * obtained, such as in shutdown. The members of this class are also used by
 * the sub-thread class ShutdownThread.
 */
class RunThread implements Runnable {

    /**
     * String used for debugging output messages.
     */
    private static String TAG = "RunThread";

    /**
     * Constant used for updateing the overlay view when unsteady.
     */
    private static int UPDATE_OVERLAY_UNSTEADY = -1;

    /**
     * Constant used for updateing the overlay view when focusing.
     */
    private static int UPDATE_OVERLAY_FOCUSING = -2;

    /**
     * Thread for shutting down the run thread, decoupling its execution, as the
     * order of initialization is not the same as the order of shutdown.
     */
    private class ShutdownThread implements Runnable {
        /**
         * <code>true</code> if the scanning is believed to have finished
         * because of an error, <code>false</code> otherwise.
         */
        private boolean m_error;

        /**
         * <code>true</code> if the scanning shall be terminated, or
         * <code>false</code> otherwise.
         */
        private boolean m_exiting;

        /**
         * Semaphore for waiting for the shutdown procedure to end.
         */
        private Semaphore m_sema;

        /**
         * Standard constructor.
         * 
         * @param a_error
         *            <code>true</code> if the scanning is believed to have
         *            finished because of an error, <code>false</code> otherwise
         *            .
         * @param a_exiting
         *            <code>true</code> if the terminating procedure shall
         *            actually exit the activity, or <code>false</code> to just
         *            signal the end.
         */
        public ShutdownThread(boolean a_error, boolean a_exiting) {
            // The semaphore starts with no permits, so a caller waiting on it blocks until run()
            // releases it after the whole cleanup.
            m_error = a_error;
            m_exiting = a_exiting;
            m_sema = new Semaphore(0);
        }

        /**
         * If not already shutting down, run the termination sequence:
         * <ol>
         * <li>signal forced stop on thread, and release internal semaphores.</li>
         * <li>wait for completion of the run() method in RunThread.</li>
         * <li>shutdown everything, reverse order of initialization.</li>
         * <li>use main activity to finish scanning (if needed).</li>
         * </ol>
         */
        public void run() {
            // Check-and-clear under the RunThread lock, so only the first shutdown request runs
            // the sequence. Later requests return immediately.
            synchronized (RunThread.this) {
                if (!m_isRunning) {
                    m_sema.release();
                    return;
                }
                m_isRunning = false;
            }
            // The order is important to avoid locks.
            m_autoFocusSema.release();
            // Each release wakes the run loop if it is blocked on autofocus, a review answer or an
            // overlay update. It then sees m_isRunning false and exits, so the m_finishedSema wait
            // below cannot hang on those waits.
            m_processCallbackSema.release();
            m_overlayViewUpdater.m_sema.release();
            // The processor will stop updating the canvas.
            m_processorAndView.stop();
            // Wait for the run() method to exit, before cleaning members.
            m_finishedSema.acquireUninterruptibly();
            // Sequence above has to be reversed, to avoid locks.
            m_imageGrabber.shutdown();
            // Startup order is processor, accelerometer, then grabber. Shutdown runs in reverse.
            m_accelManager.shutdown();
            m_processorAndView.shutdown();
            // getScanResults() is read after the processor's shutdown(), so the result must
            // survive that shutdown.
            if (m_exiting) {
                m_mainActivity.finishedScan(m_processorAndView
                        .getScanResults(), m_error);
            }
            // Let the objects get garbage-collected (not necessary, though).
            m_imageGrabber = null;
            m_accelManager = null;
            // Released last, so a caller of endScan(..., true) returns only once cleanup and the
            // activity callback are done.
            m_sema.release();
        }
    }

    /**
     * Runnable for updating the overlay view from the run thread.
     */
    private class OverlayViewUpdater implements Runnable {
        /**
         * The number for the ProcessResult being processed.
         */
        private int m_num;

        /**
         * <code>true</code> if the ProcessResult is after the processor's
         * callback or <code>false</code> if before.
         */
        private boolean m_afterCallback;

        /**
         * Semaphore for waiting for the update to occur.
         */
        private Semaphore m_sema;

        /**
         * Standard constructor.
         */
        public OverlayViewUpdater() {
            // Placeholder values. update() overwrites both fields before every post.
            m_num = UPDATE_OVERLAY_UNSTEADY;
            m_afterCallback = false;
            m_sema = new Semaphore(0);
        }

        /**
         * Perform the updating, schedule it and wait for it to be run.
         * 
         * @param a_num
         *            the number for the ProcessResult being processed.
         * @param a_afterCallback
         *            <code>true</code> if the ProcessResult is after the
         *            processor's callback or <code>false</code> if before.
         */
        public void update(int a_num, boolean a_afterCallback) {
            // Each call blocks until run() releases the semaphore. A new update therefore cannot
            // overwrite m_num while a posted run is still pending.
            m_num = a_num;
            m_afterCallback = a_afterCallback;
            // post() returns false when the message cannot be queued. Waiting in that case would
            // block forever, so the wait is skipped.
            if (m_handler.post(this)) {
                m_sema.acquireUninterruptibly();
            }
        }

        /**
         * The actual code that performs the UI updating is here. Calls are also
         * made to release the waiting semaphore.
         */
        public void run() {
            // After a review, m_num is 1 when scanning should finish and 0 otherwise.
            if (m_afterCallback) {
                if (m_num > 0) {
                    m_processorAndView.scanFinished();
                } else {
                    m_processorAndView.lastScanAfterCallback();
                }
            } else if (m_num == UPDATE_OVERLAY_UNSTEADY) {
                m_processorAndView.lastScanUnsteady();
            } else if (m_num == UPDATE_OVERLAY_FOCUSING) {
                m_processorAndView.lastScanFocusing();
            } else {
                // This depends on the declaration order of ProcessResult, because m_num is an
                // ordinal. Reordering the enum changes the mapping. Error falls to the default
                // branch and notifies nothing.
                ProcessorAndOverlayView.ProcessResult r = ProcessorAndOverlayView.ProcessResult.values()[m_num];
                switch (r) {
                case RejectImage:
                    m_processorAndView.lastScanRejected();
                    break;
                case AcceptImage:
                    m_processorAndView.lastScanAccepted();
                    break;
                case WillCallback:
                    m_processorAndView.lastScanBeforeCallback();
                    break;
                case FinishScan:
                    m_processorAndView.scanFinished();
                    break;
                default: // Shouldn't occur.
                    break;
                }
            }
            // Released on every path so the waiting update() call returns.
            m_sema.release();
        }
    }

    /**
     * Semaphore released when the run() method exits, waited on by the
     * shutdown thread.
     */
    private Semaphore m_finishedSema;

    /**
     * The handler for post()-ing to the thread that called startup().
     */
    private Handler m_handler;

    /**
     * The main activity.
     */
    private ContinuousScanActivityInternal m_mainActivity;

    /**
     * The input options.
     */
    private ContinuousScanOptions m_options;

    /**
     * The main view, capturing the images from the camera.
     */
    private ImageGrabber m_imageGrabber;

    /**
     * The main accelerometer manager for detecting steadiness.
     */
    private AccelerometerManager m_accelManager;

    /**
     * The subclass implementing processorAndView strategies.
     */
    private ProcessorAndOverlayView m_processorAndView;

    /**
     * the semaphore for waiting the autofocus to be performed.
     */
    private Semaphore m_autoFocusSema;

    /**
     * Semaphore for waiting for callback answer to come.
     */
    private Semaphore m_processCallbackSema;

    /**
     * <code>true</code> if the scanning should finish after the review,
     * <code>false</code> otherwise.
     */
    private boolean m_processCallbackFinished;

    /**
     * Runnable for updating the overlay.
     */
    private OverlayViewUpdater m_overlayViewUpdater;

    /**
     * Flag that tells whether this is signaled to stop.
     */
    private boolean m_isRunning;

    /**
     * Initialize the object with given members and start up the other
     * components: the given view processor, accelerometer manager and image
     * grabber.
     * 
     * @param a_mainActivity
     *            the main activity.
     * @param a_options
     *            the specified options.
     * @param a_processorAndView
     *            the specific processor and view tightly coupled together, to
     *            process images and draw on the overlay.
     */
    public void startup(ContinuousScanActivityInternal a_mainActivity,
            ContinuousScanOptions a_options,
            ProcessorAndOverlayView a_processorAndView) {
        // new Handler() binds to the Looper of the calling thread, so startup() must run on a
        // thread that has one. Overlay callbacks are posted to that thread.
        m_handler = new Handler();
        m_mainActivity = a_mainActivity;
        m_options = a_options;
        m_processorAndView = a_processorAndView;
        // Set before the processor starts, so the processor can already reach this object through
        // endScan() or processImageCallback().
        m_processorAndView.setRunThread(this);
        m_accelManager = new AccelerometerManager();
        m_imageGrabber = (ImageGrabber) a_mainActivity
                .findViewById(R.id.cont_scan_camera_preview);
        m_overlayViewUpdater = new OverlayViewUpdater();
        // The flag and semaphores are ready before any component is started.
        m_isRunning = true;
        m_finishedSema = new Semaphore(0);
        m_processCallbackSema = new Semaphore(0);
        m_processCallbackFinished = false;
        m_processorAndView.startup(m_mainActivity, m_options);
        m_accelManager.startup(m_mainActivity, m_options, m_processorAndView);
        m_imageGrabber.startup(m_mainActivity, m_options, m_processorAndView);
        // Taken only after the grabber has started, because the grabber supplies this semaphore.
        m_autoFocusSema = m_imageGrabber.getAutoFocusSemaphore();
    }

    /**
     * The scanning procedure ends for one of various reasons.
     * 
     * @param a_error
     *            <code>true</code> if the scanning is believed to have finished
     *            because of an error, <code>false</code> otherwise.
     * @param a_waitForExit
     *            <code>true</code> to cause this thread to wait for the exit
     *            code to finish before returning, <code>false</code> to exit
     *            asynchronously (called from another non-UI thread).
     */
    public void endScan(boolean a_error, boolean a_waitForExit) {
        // From here on, the calling thread should exit.
        if (notRunning()) {
            return;
        }
        // The exiting flag is the inverse of waiting. Asynchronous callers get finishedScan() on
        // the activity; a waiting caller does not. The shutdown runs on its own thread because it
        // waits for run() to exit, and run() itself calls this method.
        ShutdownThread s = new ShutdownThread(a_error, !a_waitForExit);
        new Thread(s).start();
        // Wait for above shutdown to have ended, if needed.
        if (a_waitForExit) {
            // The waiting caller must not be the run thread. m_finishedSema is released only after
            // run() exits, so waiting here from run() would deadlock.
            s.m_sema.acquireUninterruptibly();
        }
    }

    /**
     * Determines if we're not running. Avoids using the
     * {@link java.lang.Thread#interrupt()} method to exit the thread.
     * 
     * @return <code>true</code> if we're not running, or <code>false</code> if
     *         the stop signal is not set.
     */
    private boolean notRunning() {
        // Reads under the same lock that ShutdownThread uses to clear the flag, so the change is
        // seen.
        synchronized (this) {
            return !m_isRunning;
        }
    }

    /**
     * This is the code run on the thread started on the activity startup, until
     * it is signaled to stop, in <code>endScan()</code>.
     */
    public void run() {
        // Starting at true forces an autofocus on the first steady pass.
        boolean isJustAutofocusedOrJustStarted = true;
        int numFramesBeforeLastAutoFocus = 0;
        long lastAutoFocusDateMillis = 0;
        int minFramesBeforeAutoFocus = m_options.getMinFramesBeforeAutoFocus();
        long millisecondsBeforeAutoFocus = m_options
                .getMillisecondsBeforeAutoFocus();
        while (true) {
            if (notRunning()) {
                break;
            }
            boolean isSteady = m_accelManager.isSteady();
            if (notRunning()) {
                break;
            }
            // When not steady, the next steady pass autofocuses again. The blocking overlay update
            // paces this loop to the handler thread.
            if (!isSteady) {
                isJustAutofocusedOrJustStarted = true;
                m_overlayViewUpdater.update(UPDATE_OVERLAY_UNSTEADY, false);
                continue;
            }
            if (notRunning()) {
                break;
            }
            // Autofocus after becoming steady, or once enough frames and time
            // have passed since the last autofocus.
            if (!isJustAutofocusedOrJustStarted
                    && (numFramesBeforeLastAutoFocus < minFramesBeforeAutoFocus
                            || !m_imageGrabber.isReadyForNextAutoFocus()
                            || new Date().getTime() - lastAutoFocusDateMillis < millisecondsBeforeAutoFocus)) {
                // This branch skips autofocus while any gate is unmet: too few frames, grabber not
                // ready, or too little time elapsed. Example: with a minimum of 10 frames and 2000
                // ms, both must have passed. The counter also grows on passes that find no frame.
                numFramesBeforeLastAutoFocus++;
            } else {
                // The loop then blocks on the grabber's autofocus semaphore. That semaphore is
                // released either by the grabber or by shutdown, so the flag is rechecked after
                // it.
                m_imageGrabber.doAutoFocus();
                m_overlayViewUpdater.update(UPDATE_OVERLAY_FOCUSING, false);
                // Wait for handler to autofocus, before advancing.
                m_autoFocusSema.acquireUninterruptibly();
                if (notRunning()) {
                    break;
                }
                isJustAutofocusedOrJustStarted = false;
                numFramesBeforeLastAutoFocus = 0;
                // Date for when it happened, until next one is allowed to retry.
                lastAutoFocusDateMillis = new Date().getTime();
            }
            // A null frame means nothing is available yet. The loop sleeps about 50 ms and starts
            // the pass again, including the steadiness check.
            ImageData curImage = m_imageGrabber.getLatestImage();
            if (curImage == null) {
                try {
                    // Interrupts are ignored. Stopping relies only on m_isRunning.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
                continue;
            }
            if (notRunning()) {
                break;
            }
            ProcessorAndOverlayView.ProcessResult r = m_processorAndView.processImage(curImage);
            if (notRunning()) {
                break;
            }
            // update() blocks until the overlay callback has run. The overlay therefore reads the
            // processor's fields before the next processImage() can change them.
            m_overlayViewUpdater.update(r.ordinal(), false);
            if (notRunning()) {
                break;
            }
            // Must be asynchronous (false). A waiting shutdown would block on m_finishedSema,
            // which this thread releases only after leaving the loop.
            if (r == ProcessorAndOverlayView.ProcessResult.FinishScan
                    || r == ProcessorAndOverlayView.ProcessResult.Error) {
                // Finished or error, end the whole procedure.
                endScan(r == ProcessorAndOverlayView.ProcessResult.Error, false);
                break;
            }
            if (r != ProcessorAndOverlayView.ProcessResult.WillCallback) {
                // Not to callback, continue.
                continue;
            }
            // Wait for the user to answer correctness.
            // The processor will release this semaphore when done.
            m_processCallbackSema.acquireUninterruptibly();
            if (notRunning()) {
                break;
            }
            // processCallback() stores this before releasing the semaphore, so the value read
            // after the acquire is the one that was answered.
            boolean success = m_processCallbackFinished;
            // Schedule the overlay canvas to be updated.
            m_overlayViewUpdater.update(success ? 1 : 0, true);
            if (!success) {
                continue;
            }
            // Good bye.
            endScan(false, false);
            break;
        }
        // Reached on every break, so ShutdownThread's wait for run() to exit completes.
        m_finishedSema.release();
    }

    /**
     * Handle the answer to a callback for review, releasing this thread that
     * waits for it. To be called from the subclass.
     * 
     * @param a_finished
     *            <code>true</code> if the processing was finished or
     *            <code>false</code> if not.
     */
    void processCallback(boolean a_finished) {
        // Stored before the release so the waiting run loop reads the new value.
        m_processCallbackFinished = a_finished;
        m_processCallbackSema.release();
    }
}
