/*
 * Runs a camera-driven scanning mode on a flow state engine controller and ties the engine to the
 * fragment lifecycle. onActivityCreated builds the listeners, overlay, frame-rate limit,
 * controller, sensors, failure timer and results presenter in that order, and the first layout
 * pass records the view size and starts the engine. Camera frames arrive in onReceiveFrame, are
 * throttled by shouldProcess, may get their region of interest replaced from an FSEROIProvider,
 * and go to the controller with the sensor data. startScanning and stopScanning switch the session
 * id, result handling, engine pause state, dot overlay, frame listener and failure timer together.
 */
package com.amazon.vsearch.modes.fse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.FragmentCameraFrameListener;
import com.a9.cameralibrary.PointTranslatorService;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.failure.TimerBasedFailurePresenter;
import com.amazon.vsearch.modes.listeners.CameraFrameProvider;
import com.amazon.vsearch.modes.listeners.ResultsPresenter;
import com.amazon.vsearch.modes.listeners.ScanStateListener;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.modes.model.A9VSResult;
import com.amazon.vsearch.modes.mshop.NetworkConnectionInterface;
import com.amazon.vsearch.modes.results.FSEResultsListener;
import com.amazon.vsearch.modes.views.InterestPointsOverlayView;
import com.valrorel.android.engine.library.FSEROIProvider;
import com.valrorel.android.engine.library.FlowStateEngineController;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.sensors.FSESensorManager;

/**
 * Base Flow State Engine based mode.
 */
public abstract class BaseFSEMode extends BaseModesFragment implements FragmentCameraFrameListener, NetworkConnectionInterface, FSEResultsListener {

    /**
     * Frame rate at which shouldProcess lets every frame through; any other maxFPS value turns
     * throttling on.
     */
    private static final float MAX_FPS_ALLOWED    = 30.0f;
    /**
     * Rate chosen by initFPS when the device reports only one available processor.
     */
    private static final float THROTTLED_FPS      = 25.0f;
    private static final String TAG = BaseFSEMode.class.getSimpleName();

    /**
     * Static, so every instance of every subclass shares one limit and the last setMaxFPS call
     * wins; deltaFPS is still kept per instance.
     */
    private static float maxFPS;
    private float deltaFPS;
    /**
     * Timestamp in milliseconds that a frame must exceed to be processed; 0 means unseeded, so the
     * next frame seeds it and passes.
     */
    private double nextTimeAllowed;
    protected FlowStateEngineController fseController;
    private CameraFrameProvider cameraFrameProvider;
    /**
     * Gate read by onSearchResultsAvailable; it is true only between enableResultsHandling and
     * disableResultsHandling.
     */
    protected boolean shouldProcessResults = false;
    private ScanStateListener scanStateListener;
    protected InterestPointsOverlayView dotsView;
    protected FSESensorManager sensorManager;
    /**
     * Set in onAttach when the concrete subclass itself implements FSEROIProvider and stays null
     * otherwise, in which case the camera's own region of interest is used.
     */
    private FSEROIProvider mFseRoiProvider = null;
    protected TimerBasedFailurePresenter timerBasedFailurePresenter;
    protected ResultsPresenter resultsPresenter;


    /**
     * Stays -1 until the first global layout pass reports the view size; onResume treats -1 as not
     * laid out yet and leaves starting the engine to the layout listener.
     */
    private int cameraViewWidth = -1;
    private int cameraViewHeight = -1;

    /**
     * The second argument is true unless the provider disables auto-resume. Resetting
     * nextTimeAllowed makes the throttle reseed on the next frame, so a schedule left from before
     * the restart cannot refuse frames.
     */
    private void resumeEngine() {
        fseController.startEngine(false, !getFlowStateEngineProvider().isAutoResumeScanningDisabled());
        nextTimeAllowed = 0.0f;
    }

    public FlowStateEngineController getFseController() {
        return fseController;
    }

    private void initViewObserverTree() {
        final View view = getView();
        if (view != null) {
            // One-shot listener: it removes itself after the first pass, so the engine is started
            // from layout once and later restarts come from onResume.
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        cameraViewWidth = view.getWidth();
                        cameraViewHeight = view.getHeight();
                        if (mFseRoiProvider != null) {
                            // Lets the region provider size its scanning window against the
                            // rendered fragment view.
                            mFseRoiProvider.onFragmentViewRendered(cameraViewWidth, cameraViewHeight);
                        }

                        resumeEngine();

                        // Before API 16 only the older removeGlobalOnLayoutListener name exists.
                        if (Build.VERSION.SDK_INT < 16) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            );
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: the failure presenter must exist before initResultPresenter hands it on,
        // the overlay must exist before onResume calls resetDotsView, and the controller must
        // exist before the layout listener calls resumeEngine.
        initListenersAndProviders();
        initOverlayView();
        initFPS();
        initFSEController();
        initSensorManager();
        initViewObserverTree();
        initFailurePresenter();
        initResultPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A subclass opts into a custom scanning window just by implementing FSEROIProvider;
            // the instanceof check leaves other subclasses with a null provider.
            if (this instanceof FSEROIProvider) {
                mFseRoiProvider = (FSEROIProvider) this;
            }
        }
        catch (final ClassCastException e) {
            throw new ClassCastException(this.toString() + " must implement " + BaseFSEMode.class.getSimpleName());
        }
    }

    protected void initFailurePresenter() {
        timerBasedFailurePresenter = new TimerBasedFailurePresenter(mModesCommonListeners.getResultsView(), mModesCommonListeners.getTimerBasedFailureListener(), getContext());
    }

    private void initListenersAndProviders() {
        scanStateListener = mModesCommonListeners.getScanStateListener();
        cameraFrameProvider = mModesCommonListeners.getCameraFrameProvider();
    }

    protected void initResultPresenter() {
        resultsPresenter = new BaseFseResultsPresenter(
                getActivity(),
                mModesCommonListeners.getResultsView(),
                mMShopDependencyWrapper,
                mModesFeaturesProvider,
                mModesCommonListeners.getAuthCodeInteractor(),
                mModesCommonListeners.getTriggerVLADListener(),
                1,
                getMetricSubPageType()
        );
        resultsPresenter.setCardPresenter(mModesCommonListeners.getCardPresenter());
        // Receives the timer presenter built in initFailurePresenter, so that method must run
        // first or null is passed here.
        resultsPresenter.setFailurePresenter(timerBasedFailurePresenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so the controller and other
        // fields survive instead of being rebuilt.
        setRetainInstance(true);
    }

    private void initFSEController() {
       // Single-image modes build the controller on the application context with an extra FALSE
       // flag; camera modes pass the activity itself.
       fseController = isFseForSingleImage()
               ? new FlowStateEngineController(getActivity().getApplicationContext(), getFlowStateEngineProvider(), Boolean.FALSE)
               : new FlowStateEngineController(getActivity(), getFlowStateEngineProvider());
    }

    /**
     * @return whether the mode runs the engine on single photos rather than on camera frames; a
     * photo needs no scanning session
     */
    protected boolean isFseForSingleImage() {
        return false;
    }

    /**
     * Start the scanning again right after any events, only if camera view is available.
     * If camera view isn't yet loaded, it will only be triggered in
     * {@link ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()}
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            sensorManager.resume();
        }

        // Restarts only when the engine is paused and layout has already supplied a size; on the
        // first resume the layout listener starts it instead.
        if (fseController.isEnginePaused() && (cameraViewWidth != -1 && cameraViewHeight != -1)) {
            resumeEngine();
        }

        resetDotsView();
    }

    /**
     * Stop scanning anything as Fragment is paused and ensure resources are cleared/available for use
     * by other Apps/Fragments
     */
    @Override
    public void onPause() {
        super.onPause();
        // The failure timer is stopped first so it cannot fire while the fragment is in the
        // background.
        timerBasedFailurePresenter.stopTimer();
        resetCameraFlashNotification();
        if (sensorManager != null) {
            sensorManager.pause();
        }
        fseController.sendEngineMetrics();
        fseController.stopEngine();
        clearDotsView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null when the fragment detaches before onActivityCreated ran, since the controller is
        // built only there.
        if (fseController != null) {
            fseController.clearEngine();
        }
        // The shared session id singleton is cleared so it does not outlive this fragment.
        FseSessionId.getInstance().clear();
    }

    protected void resetDotsView() {
        dotsView.clearPoints();
        dotsView.setVisibility(View.VISIBLE);
    }

    protected void clearDotsView() {
        dotsView.setVisibility(View.GONE);
    }

    protected abstract void initOverlayView();

    protected abstract FlowStateEngineProvider getFlowStateEngineProvider();

    protected abstract String getMetricSubPageType();

    public abstract void onFLPClosed();

    /**
     * @return True to enable logging to a file.
     */
    public boolean useLogFile() {
        return false;
    }

    /**
     * Call this method to update the fps

     * @param fps
     *             decides how many frames per second you want to process
     */
    public final void setMaxFPS(final float fps) {
        maxFPS = fps;
        // deltaFPS is in milliseconds, matching the frame timestamps. For example, fps 25 gives
        // deltaFPS 40. fps 0 gives Infinity rather than an exception,
        // and every frame after the first seed is then refused.
        deltaFPS = 1000.0f / maxFPS;
    }

    /**
     * Only when maxFPS differs from MAX_FPS_ALLOWED are frames throttled; at 30 every frame
     * passes. Otherwise the first frame after a reset seeds the schedule and passes. Later frames
     * pass only when their timestamp exceeds nextTimeAllowed, which then moves to one delta after
     * that frame's time.
     */
    public boolean shouldProcess(final double frame_timestamp) {
        // Example at 25 fps, delta 40: a frame at 1000 seeds nextTimeAllowed to 1040 and passes,
        // one at 1033 is refused, and one at 1041 passes and moves it to 1081. A frame exactly at
        // 1040 is refused because the comparison is strict.
        boolean result = true;

        if (maxFPS != MAX_FPS_ALLOWED) {
            if (nextTimeAllowed == 0.0) {
                nextTimeAllowed = deltaFPS + frame_timestamp;
            } else if (frame_timestamp > nextTimeAllowed) {
                nextTimeAllowed = frame_timestamp + deltaFPS;
            } else {
                result = false;
            }
        }

        return result;
    }


    /**
     * The device can potentially handle higher FPS, setup the FPS depending on the device specs
     */
    public void initFPS() {
        //if the device has 2 or more cores call it fast enough to process at 30 FPS
        //TODO a more fine grain implementation can be added to throttle the fps depending on the number of cores
        setMaxFPS(Runtime.getRuntime().availableProcessors() > 1 ? MAX_FPS_ALLOWED : THROTTLED_FPS);
    }

    public void initSensorManager() {
        sensorManager = new FSESensorManager(this);
    }

    @Override
    public void onReceiveFrame(byte[] image, int height, int width, int channels, int cameraPreviewFormat, int roiX, int roiY, int roiWidth, int roiHeight, long milliSecondsSinceUptime) {

        // The throttle runs before any region lookup, so a refused frame costs only the timestamp
        // check.
        if(shouldProcess((double) milliSecondsSinceUptime)) {

            Rect fseScanningWindow = null;
            if (mFseRoiProvider != null) {
                fseScanningWindow = mFseRoiProvider.getFSEScanningWindow();
            }

            // A missing or empty window falls back to the region the camera supplied.
            if (fseScanningWindow != null && !fseScanningWindow.isEmpty()) {
                PointF topLeft = new PointF(fseScanningWindow.left, fseScanningWindow.top);
                PointF rightBottom = new PointF(fseScanningWindow.right, fseScanningWindow.bottom);
                // The corners are in layout coordinates; after translation they are read back from
                // the same PointF objects.
                PointTranslatorService.getInstance().fromLayoutToCamera(topLeft);
                PointTranslatorService.getInstance().fromLayoutToCamera(rightBottom);

                // Only the translated points feed the x and y offsets, while width and height are
                // taken from the untranslated layout window.
                int newRoiX = (int) topLeft.x;
                int newRoiY = (int) rightBottom.y;
                int newRoiWidth = fseScanningWindow.bottom - fseScanningWindow.top;
                int newRoiHeight = fseScanningWindow.right - fseScanningWindow.left;
                fseController.process(image, height, width, channels, cameraPreviewFormat, newRoiX, newRoiY, newRoiWidth, newRoiHeight, milliSecondsSinceUptime, sensorManager);
            } else {
                fseController.process(image, height, width, channels, cameraPreviewFormat, roiX, roiY, roiWidth, roiHeight, milliSecondsSinceUptime, sensorManager);
            }
            if (sensorManager != null) {
                // Sensor data is cleared once this frame has been handed to the controller.
                sensorManager.clearSensorData();
            }
            fseController.getFseInterceptor().onReceiveFrame();
        }
    }

    public void pauseEngine() {
        fseController.pauseEngine();
        // Inform that the engine has stopped
        if(scanStateListener != null) {
            scanStateListener.onStopScanning();
        }
    }

    public void unpauseEngine() {
        fseController.resumeEngine();

        // Inform that the engine has started
        if(scanStateListener != null) {
            scanStateListener.onStartScanning();
        }

        // Reseeding the throttle lets the first frame after unpausing pass at once.
        nextTimeAllowed = 0.0f;
    }

    public int getCameraFrameMinHeight() {
        return fseController.getCameraFrameMinHeight();
    }

    public int getCameraFrameMaxHeight() {
        return fseController.getCameraFrameMaxHeight();
    }

    public boolean isEnginePaused() {
        return fseController.isEnginePaused();
    }

    public String getSessionId() {
        return fseController.getSessionId();
    }

    public String getDeviceId() {
        return fseController.getDeviceId();
    }

    @Override
    public void onCameraError(CameraErrorReason reason, String errorMessage) {
        // The reason and message are not forwarded; every camera error is reported as the same
        // CAMERA_ERROR event.
        fseController.getFseInterceptor().onError(FlowErrorEvent.CAMERA_ERROR);
    }

    @Override
    public boolean shouldProcessResults() {
        return shouldProcessResults;
    }

    @Override
    public void onSearchResultsAvailable(A9VSResult response) {
        // Results that arrive after stopScanning has closed the gate are dropped here.
        if(shouldProcessResults) {
            resultsPresenter.onSearchResultsAvailable(response);
        }
    }

    @Override
    public void startScanning() {
        // mPaused is inherited from the base fragment; while it is set, this call does nothing.
        if (!mPaused) {
            // The session id is reset before results are enabled and before the engine and frame
            // listener restart, and the failure timer starts last.
            resetAndLogFseSessionId();
            enableResultsHandling();
            unpauseEngine();
            resetDotsView();
            registerCameraFramesListener();
            timerBasedFailurePresenter.startTimer();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isNetworkAvailable) {
        if(mModesCommonDialogPresenter != null) {
            if(isNetworkAvailable) {
                mModesCommonDialogPresenter.dismissNetworkAlertDialog();
            }
            else {
                mModesCommonDialogPresenter.showNoNetworkConnectionDialog(false);
            }
        }
    }

    private void resetAndLogFseSessionId() {
        // The session id singleton is reset from the controller, and then the start metric is
        // logged.
        FseSessionId.getInstance().reset(fseController);
        ModesMetricsWrapper.logFSEStarted(1);
    }

    protected void clearFseSessionId() {
        FseSessionId.getInstance().clear();
    }

    @Override
    public void stopScanning() {
        // Mirrors startScanning in reverse: result handling is disabled before the engine pauses,
        // so a result still arriving is ignored by onSearchResultsAvailable.
        clearFseSessionId();
        disableResultsHandling();
        pauseEngine();
        clearDotsView();
        unregisterCameraFramesListener();
        resultsPresenter.onResetResultState();
        timerBasedFailurePresenter.stopTimer();

        // Turn off camera flash whenever search is stopped
        if (mCameraFlashPresenter != null) {
            mCameraFlashPresenter.torchOff();
            // Turn off low-light notification whenever search is stopped
            resetCameraFlashNotification();
        }
    }

    protected void resetCameraFlashNotification() {
        if (mCameraFlashPresenter != null) {
            mCameraFlashPresenter.hideLowLightNotification();
            mCameraFlashPresenter.resetLowLightNotificationShownInSession();
        }
    }

    protected void enableResultsHandling() {
        shouldProcessResults = true;
        resultsPresenter.enableResultsHandling();
    }

    protected void disableResultsHandling() {
        // Only the local gate closes here; the presenter's state is reset separately in
        // stopScanning through onResetResultState.
        shouldProcessResults = false;
    }

    protected void registerCameraFramesListener() {
        // Registers this fragment, whose onReceiveFrame then gets the camera frames.
        cameraFrameProvider.registerCameraFrameListener(this);
    }

    protected void unregisterCameraFramesListener() {
        cameraFrameProvider.unregisterCameraFrameListener();
    }
}
