package com.amazon.vsearch.packagexray.fse;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.a9.cameralibrary.CameraErrorReason;
import com.a9.cameralibrary.FragmentCameraFrameListener;
import com.amazon.vsearch.modes.BaseModesFragment;
import com.amazon.vsearch.modes.fse.dialog.FSEDialogPresenter;
import com.amazon.vsearch.modes.listeners.CameraFrameProvider;
import com.amazon.vsearch.modes.listeners.ScanStateListener;
import com.amazon.vsearch.modes.model.A9VSResult;
import com.amazon.vsearch.modes.results.FSEResultsListener;
import com.amazon.vsearch.packagexray.R;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelResultsListener;
import com.valrorel.android.engine.library.FlowStateEngineController;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.sensors.FSESensorManager;

/**
 * This class forms the base for Package XRay's camera mode classes which use the
 * Flow State Engine (FSE) for performing inference
 */
public abstract class PackageXRayBaseFSEMode
        extends BaseModesFragment
        implements FragmentCameraFrameListener, FSEResultsListener {

    /**
     * Used on single-core devices; multi-core devices get MAX_FPS_ALLOWED.
     */
    private static final float THROTTLED_FPS = 25.0f;
    private static final float MAX_FPS_ALLOWED = 30.0f;
    private static final String TAG = PackageXRayBaseFSEMode.class.getSimpleName();
    /**
     * Per instance, like deltaFPS. Calling setMaxFPS on one instance does not change the
     * shouldProcess check for the others.
     */
    private float maxFPS;
    /**
     * 0 means no frame has been admitted since the last reset. The next frame then always passes.
     */
    private double nextTimeAllowed;
    private float deltaFPS; // smallest time interval needed for throttling/restricting FPS
    private FlowStateEngineController fseController;
    /**
     * -1 means the view has not been laid out yet. onResume will not restart the engine until both
     * sizes are set.
     */
    private int cameraViewWidth = -1;
    private int cameraViewHeight = -1;
    private ScanStateListener scanStateListener;
    private CameraFrameProvider cameraFrameProvider;
    /**
     * Stays false until startScanning is called.
     */
    private boolean shouldProcessResults = false;
    private FSESensorManager sensorManager;
    protected ShippingLabelResultsListener resultsPresenter;
    protected FSEDialogPresenter mFSEDialogPresenter;

    /**
     * Abstract method for child classes to return a {@link FlowStateEngineProvider}
     * which provides the config, langconfig, etc. for FSE
     *
     * @return {@link FlowStateEngineProvider} object
     */
    protected abstract FlowStateEngineProvider getFlowStateEngineProvider();

    @Override
    public int getStringId() {
        return R.string.package_xray_mode_icon_text;
    }

    @Override
    public int getBitmapIconId() {
        return R.drawable.a9vs_packagexray;
    }

    /**
     * Resumes FSE Engine
     */
    private void resumeEngine() {
        // Resetting the throttle lets the first frame after a restart through. The second argument
        // is true unless the provider disables auto-resume.
        fseController.startEngine(false, !getFlowStateEngineProvider().isAutoResumeScanningDisabled());
        nextTimeAllowed = 0;
    }

    /**
     * Returns the FSE controller
     *
     * @return {@link FlowStateEngineController} object
     */
    public FlowStateEngineController getFseController() {
        return fseController;
    }

    /**
     * Intializes a View Observer Tree for knowing when the View is ready. Once the
     * View is ready, the Engine starts.
     */
    private void initViewObserverTree() {
        // This is null before the view exists. In that case the engine is not started here, and
        // onResume will not start it either, because the sizes stay -1.
        View view = getView();
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // Runs after a layout pass, when the sizes are real. The listener is removed
                    // so that later layouts do not restart the engine again.
                    cameraViewWidth = view.getWidth();
                    cameraViewHeight = view.getHeight();
                    resumeEngine();

                    // Remove the layout observer to prevent repeated triggers
                    if (Build.VERSION.SDK_INT < 16) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            Log.d(TAG, "view is null");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters. The controller must exist before the layout observer is added,
        // because its callback calls resumeEngine, which uses fseController.
        initListenersAndProviders();
        initFPS();
        initFSEController();
        initSensorManager();
        initViewObserverTree();
        initFSEDialogPresenter();
        initResultsPresenter();
    }

    private void initResultsPresenter() {
    }

    /**
     * Initializes listeners and providers
     */
    private void initListenersAndProviders() {
        scanStateListener = mModesCommonListeners.getScanStateListener();
        cameraFrameProvider = mModesCommonListeners.getCameraFrameProvider();
    }

    /**
     * Initializes the FSE dialog presenter
     */
    protected void initFSEDialogPresenter() {
        mFSEDialogPresenter = new FSEDialogPresenter(getContext(), mCameraFlashPresenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across configuration changes. onCreate is skipped
        // on recreation, but onActivityCreated runs again and builds a new controller.
        setRetainInstance(true);
    }

    /**
     * Initializes FSE controller
     */
    private void initFSEController() {
        fseController = new FlowStateEngineController(getActivity(), getFlowStateEngineProvider());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sensorManager != null) {
            sensorManager.resume();
        }
        // The engine is restarted only after the first layout has measured the view. Before that,
        // the layout observer starts it.
        if (fseController.isEnginePaused() && cameraViewWidth != -1 && cameraViewHeight != -1) {
            resumeEngine();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (sensorManager != null) {
            sensorManager.pause();
        }

        fseController.sendEngineMetrics();
        fseController.stopEngine();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this the controller must not be used until onActivityCreated creates a new one.
        fseController.clearEngine();
    }

    /**
     * Determines if log file should be used. By default, this method returns {@code false}
     *
     * @return boolean indicating if log file should be used or not
     */
    public boolean useLogFile() {
        return false;
    }

    public final void setMaxFPS(float fps) {
        maxFPS = fps;
        // The interval is in milliseconds, like the frame timestamps. For example, 25 fps gives
        // 1000 / 25 = 40. An fps of 0 gives Infinity rather than an exception.
        deltaFPS = 1000 / maxFPS;
    }

    /**
     * Determines if FSE should process a frame
     *
     * @param frame_timestamp the frame's timestamp
     * @return boolean indicating whether FSE should process the frame
     */
    public boolean shouldProcess(double frame_timestamp) {
        // Exactly 30 turns throttling off, and initFPS picks 30 on any multi-core device. Any
        // other rate throttles.
        if (maxFPS == 30.0f) {
            return true;
        }

        if (nextTimeAllowed == 0) {
            nextTimeAllowed = frame_timestamp + deltaFPS;
            return true;
        } else {
            if (frame_timestamp > nextTimeAllowed) {
                // The slot advances from the frame time. With deltaFPS at 40, a frame at 150
                // passes and the slot becomes 190. A frame exactly at the slot is dropped because
                // the comparison is strict.
                nextTimeAllowed = frame_timestamp + deltaFPS;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Initializes FSE frames per second (FPS)
     */
    public void initFPS() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // More than one core gives 30, which is unthrottled; a single core gives 25.
        float throttledFPS = cpuCount > 1 ? MAX_FPS_ALLOWED : THROTTLED_FPS;
        setMaxFPS(throttledFPS);
    }

    /**
     * Initializes the sensor manager
     */
    public void initSensorManager() {
        sensorManager = new FSESensorManager(this);
    }

    /**
     * Receives incoming frames and processes them
     *
     * @param image                  The image, as a byte array
     * @param height                 The height of the image, in pixels
     * @param width                  The width of the image, in pixels
     * @param channels               The number of channels for the input image
     * @param cameraPreviewFormat    The integer code for the camera preview format
     * @param roiX                   X coordinate for the region of interest
     * @param roiY                   Y coordinate for the region of interest
     * @param roiWidth               The width of the region of interest (ROI), in pixels
     * @param roiHeight              The height of the region of interest (ROI), in pixels
     * @param milliSecondsSinceUptime Time since the device booted until the present time, in milliseconds
     */
    @Override
    public void onReceiveFrame(byte[] image, int height, int width, int channels,
                               int cameraPreviewFormat, int roiX, int roiY,
                               int roiWidth, int roiHeight, long milliSecondsSinceUptime) {

        if (shouldProcess(milliSecondsSinceUptime)) {
            fseController.process(image, height, width, channels,
                    cameraPreviewFormat, roiX, roiY, roiWidth, roiHeight,
                    milliSecondsSinceUptime, sensorManager);

            // This is cleared only after a frame has gone to the engine, never for skipped frames.
            if (sensorManager != null) {
                sensorManager.clearSensorData();
            }

            fseController.getFseInterceptor().onReceiveFrame();
        }
    }

    /**
     * Pauses engine
     */
    public void pauseEngine() {
        fseController.pauseEngine();
        if (scanStateListener != null) {
            scanStateListener.onStopScanning();
        }
    }

    /**
     * Unpauses engine
     */
    public void unpauseEngine() {
        resumeEngine();
        if (scanStateListener != null) {
            scanStateListener.onStartScanning();
        }
        nextTimeAllowed = 0;
    }

    /**
     * Returns minimum camera frame height
     *
     * @return the minimum height (in pixels) of the camera frame
     */
    public int getCameraFrameMinHeight() {
        return fseController.getCameraFrameMinHeight();
    }

    /**
     * Returns maximum camera frame height
     *
     * @return the maximum height (in pixels) of the camera frame
     */
    public int getCameraFrameMaxHeight() {
        return fseController.getCameraFrameMaxHeight();
    }

    /**
     * Returns boolean indicating if engine is paused or not
     *
     * @return boolean indicating if engine is paused or not
     */
    public boolean isEnginePaused() {
        return fseController.isEnginePaused();
    }

    /**
     * Returns session's ID
     *
     * @return the session's ID
     */
    public String getSessionId() {
        return fseController.getSessionId();
    }

    /**
     * Resets session's ID
     */
    public void resetSessionId() {
        fseController.resetSessionId();
    }

    /**
     * Returns device's ID
     *
     * @return device's ID
     */
    public String getDeviceId() {
        return fseController.getDeviceId();
    }

    /**
     * Called when a camera error arises
     *
     * @param reason {@link CameraErrorReason} object
     * @param extraInfo extra information about the camera error
     */
    @Override
    public void onCameraError(CameraErrorReason reason, String extraInfo) {
        // The error is only reported to the interceptor; the engine is neither paused nor stopped
        // here.
        fseController.getFseInterceptor().onError(FlowErrorEvent.CAMERA_ERROR);
    }

    @Override
    public boolean shouldProcessResults() {
        return shouldProcessResults;
    }

    @Override
    public void onSearchResultsAvailable(A9VSResult response) {
        //empty implementation
    }

    @Override
    public void startScanning() {
        // Results handling and the engine are started before frames are registered, so the first
        // delivered frame meets a running engine.
        enableResultsHandling();
        unpauseEngine();
        registerCameraFramesListener();
    }

    @Override
    public void stopScanning() {
        // Results handling is disabled on stop and enabled again by startScanning.
        disableResultsHandling();
        pauseEngine();
        unregisterCameraFramesListener();
    }

    private void enableResultsHandling() {
        this.shouldProcessResults = true;
    }

    private void disableResultsHandling() {
        this.shouldProcessResults = false;
    }

    /**
     * Registers listener for camera frames
     */
    protected void registerCameraFramesListener() {
        // This dereferences cameraFrameProvider, so it needs initListenersAndProviders to have run
        // in onActivityCreated.
        cameraFrameProvider.registerCameraFrameListener(this);
    }

    /**
     * Unregisters listener for camera frames
     */
    protected void unregisterCameraFramesListener() {
        cameraFrameProvider.unregisterCameraFrameListener();
    }
}
