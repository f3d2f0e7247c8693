package com.valrorel.android.engine.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;
import com.valrorel.android.engine.library.sensors.FSESensorManager;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;
import com.valrorel.android.engine.models.FlowStateEngineIO;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.UUID;

/**
 * Controller Class to Initialize and control the FSE engine
 */
public class
        FlowStateEngineController implements FlowStateEngineEventInterceptor.DecodeCompleteListener {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = FlowStateEngineController.class.getSimpleName();
    private Context mContext;

    private FlowStateEngineEventInterceptor mFseInterceptor;

    private boolean mIsLoggingEnabled;
    private boolean mIsLogToFileEnabled;

    private FlowStateEngine mEngine;
    private FlowStateEngineIO mFseIO;
    private String mSessionId;
    /**
     * Static, so it is shared by every controller instance, and each constructor overwrites it.
     */
    private static String mDeviceId;
    private String mPlatformVersionString;
    private FlowStateEngineProvider mFseProvider;
    /**
     * Starts true, so process() drops frames until startEngine runs with auto-resume or
     * resumeEngine is called.
     */
    private boolean mIsEnginePaused = true;
    private boolean mProcessSingleImageResponseReceived = false;
    private boolean mNeedsSession = true;

    public boolean isEnginePaused() {
        return mIsEnginePaused;
    }


    /**
     * Constructor for initializing FlowStateEngineController
     * @param activityContext
     * @param fseProvider
     */
    public FlowStateEngineController(Activity activityContext, final FlowStateEngineProvider fseProvider) {
        mContext = activityContext;
        mDeviceId = FlowUserDataManager.getInstance().getDeviceId(mContext);
        // Must be set before initEngine, because initSessionId reads it when the session id is
        // first generated.
        mNeedsSession = true;
        initEngine(fseProvider);
    }


    /**
     * Constructor for initializing FlowStateEngineController from an application Context
     * @param applicationContext
     * @param fseProvider
     * @param needsSession - boolean to indicate if this needsSession or not
     */
    public FlowStateEngineController(Context applicationContext, FlowStateEngineProvider fseProvider, Boolean needsSession) {
        mContext = applicationContext;
        mDeviceId = FlowUserDataManager.getInstance().getDeviceIdFromApplicationContext(applicationContext);
        // Must be assigned before initEngine for the same reason as in the Activity constructor.
        mNeedsSession = needsSession;
        initEngine(fseProvider);
    }


    public FlowStateEngineEventInterceptor getFseInterceptor() {
        return mFseInterceptor;
    }

    /**
     * On failed validation or a native link failure, mEngine stays null, so the null-guarded
     * methods become no-ops.
     */
    private void initEngine(FlowStateEngineProvider fseProvider) {
        this.mFseProvider = fseProvider;
        mFseInterceptor = new FlowStateEngineEventInterceptor(mFseProvider, this);
        FlowStateEngineParameters flowStateEngineParameters = mFseProvider.getFlowStateEngineParameters();
        // Only credentials are checked. A failure leaves mFseIO and mEngine null, and the error
        // reaches the listener through the interceptor.
        FlowErrorEvent status = validateParameters(flowStateEngineParameters);
        if (status != null) {
            mFseInterceptor.onError(status);
            return;
        } else {
            mFseIO = new FlowStateEngineIO();
        }

        //Setting all parameters in FlowStateEngineIO object
        if (flowStateEngineParameters != null) {
            mFseIO.setImgServer(flowStateEngineParameters.getImageServerUrl());
            mFseIO.setTextServer(flowStateEngineParameters.getTextServerUrl());
            mFseIO.setErrorReportingServer(flowStateEngineParameters.getErrorReportingUrl());
            mFseIO.setAmazonSessionId(flowStateEngineParameters.getAmazonSessionId());
            mFseIO.setLocale(flowStateEngineParameters.getLocale());
            if (flowStateEngineParameters.getCredentials() != null) {
                mFseIO.setSecret(flowStateEngineParameters.getCredentials().getSecret());
                mFseIO.setApplication(flowStateEngineParameters.getCredentials().getApplication());
                mFseIO.setUsername(flowStateEngineParameters.getCredentials().getUsername());
            }
        }
        // Returns the id the constructor already fetched, unless that was null.
        mDeviceId = getDeviceId();
        mFseIO.setClientDeviceID(mDeviceId);
        // On first use this runs initDeviceParams, which also generates the session id read on the
        // next line.
        mFseIO.setClientVersion(getClientVersionString());
        mFseIO.setNeedsSession(mNeedsSession);
        // When mNeedsSession is false the id stays null, and each call reruns initDeviceParams.
        mFseIO.setClientSessionID(getSessionId());
        mFseIO.setPrintToScreen(mIsLoggingEnabled);
        mFseIO.setUseLogFile(mIsLogToFileEnabled);
        mFseIO.setCurrentMode(flowStateEngineParameters.getCurrMode());
        mFseIO.setCardsVersion(flowStateEngineParameters.getCardsVersion());
        mFseIO.setClientMessageVersion(flowStateEngineParameters.getClientMessageVersion());
        try{
        // UnsatisfiedLinkError means the native library could not be bound, so it is reported as
        // ENGINE_ERROR and mEngine stays null.
        mEngine = new FlowStateEngine(mFseInterceptor, mContext, mFseIO);
        } catch (UnsatisfiedLinkError error) {
            mFseInterceptor.onError(FlowErrorEvent.ENGINE_ERROR);
        }


    }


    /**
     * Method for starting the engine for processing the queries
     */
    public void startEngine(boolean performSingleScan, boolean isAutoResumeEnabled) {
        if (mEngine != null) {
            // Modules and the tracking flag are pushed on every start, so provider changes take
            // effect on the next start.
            Set<FSEModule> fseModules = mFseInterceptor.getFseModules();
            mEngine.setFSEModules(fseModules);
            mEngine.setPerformTracking(mFseInterceptor.shouldPerformTracking());
            // Without auto-resume the engine is configured but left paused, and onEngineReady
            // still fires.
            if(isAutoResumeEnabled) {
                if (!performSingleScan) {
                    mEngine.start();
                } else {
                    mEngine.startSingleImageScanMode();
                }
                mIsEnginePaused = false;
            }
            mFseInterceptor.onEngineReady();
        }
    }


    /**
     * Method for stopping the FSE engine
     */
    public void stopEngine() {
        if(this.mEngine != null) {
            this.mEngine.stop();
            mIsEnginePaused = true;
        }
    }

    /**
     * Pass the same performSingleScan value used in startEngine so the matching stop call is made.
     */
    public void stopEngine(boolean performSingleScan) {
        if(!performSingleScan) {
            stopEngine();
        } else if (this.mEngine != null) {
            this.mEngine.stopSingleImageScanMode();
            mIsEnginePaused = true;
        }
    }

    /**
     * Method for returning minimum Image Height
     * @return minImageHeight
     */
    public int getCameraFrameMinHeight() {
        // Returns 0 when there is no engine, so callers must treat 0 as "unknown".
        return mEngine != null ? mEngine.getMinImageHeight() : 0;
    }

    /**
     * Method for returning maximum Image Height
     * @return maxImageHeight
     */
    public int getCameraFrameMaxHeight() {
        return mEngine != null ? mEngine.getMaxImageHeight() : 0;
    }

    /**
     * Method for clearing the engine
     */
    public void clearEngine() {
        // Drops references without calling stop(). After this, every null-guarded call does
        // nothing.
        mEngine = null;
        mFseProvider = null;
        mFseInterceptor = null;
    }

    /** Requests the current FLOW engine metrics.
     */
    public final void sendEngineMetrics() {
        if (mEngine != null) {
            mEngine.sendFSEMetrics();
        }
    }

    /** Pushes camera frame information into the Native side.
     * This method invokes native side processing only if the engine is ready and not paused.
     * @param sensorManager custom object which contains orientation and rotation information
     * @param timeStampMillis the current time in milliseconds
     * @param data image data
     */
    public void process(final byte[] data, final int height, final int width,
                        @SuppressWarnings("SameParameterValue") final int numChannels, final int format,
                        @SuppressWarnings("SameParameterValue") final int ROIOffsetX, @SuppressWarnings("SameParameterValue") final int ROIOffsetY,
                        @SuppressWarnings("SameParameterValue") final int ROIWidth, @SuppressWarnings("SameParameterValue") final int ROIHeight,
                        @SuppressWarnings("SameParameterValue") final long timeStampMillis, final FSESensorManager sensorManager) {
        // Frames are silently dropped while paused or without an engine. sensorManager is only
        // read when a frame is forwarded.
        if (mEngine != null && !mIsEnginePaused) {
            mEngine.process(data, height, width, numChannels, format, ROIOffsetX, ROIOffsetY, ROIWidth, ROIHeight, sensorManager.getClockwiseRotation(),
                            sensorManager.isDeviceOrientationUnknown(), timeStampMillis);
        }
    }


    public String getSessionId() {
        if (mSessionId == null) {
            initDeviceParams();
        }
        return mSessionId;
    }

    /**
     * Makes a fresh id and pushes it to ClientDeviceInfo, or null when no session is needed.
     */
    public void resetSessionId() {
        initSessionId();
    }

    /**
     * Retrieves the Device Id.
     * @return The device id.
     */
    public String getDeviceId() {
        if(mDeviceId == null)
            initDeviceParams();
        return mDeviceId;

    }

    public String getClientVersionString() {
        if (mPlatformVersionString == null) {
            initDeviceParams();
        }
        return mPlatformVersionString;
    }

    /**
     * Also regenerates the session id, so every lazy getter that lands here replaces it.
     */
    private void initDeviceParams() {
        initSessionId();
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mPlatformVersionString = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback when the package lookup fails.
            mPlatformVersionString = "1.0";
        }
    }

    private void initSessionId() {
        // With no session needed, the id is null, and that null is also written to
        // ClientDeviceInfo.
        mSessionId = mNeedsSession ? UUID.randomUUID().toString() : null;
        ClientDeviceInfo clientDeviceInfo = FlowUserDataManager.getInstance().getClientDeviceInfo();
        if (clientDeviceInfo != null) {
            clientDeviceInfo.setClientId(mSessionId);
        }
    }

    /** Pauses Analysis. To continue normal analysis, call {@link #resumeEngine()}.
     */
    public void pauseEngine() {
        // The flag is set before pausing the engine so that process() stops forwarding at once.
        mIsEnginePaused = true;
        if (mEngine != null) {
            mEngine.pause();
        }
    }

    /** Resumes Analysis.
     */
    public void resumeEngine() {
        if (mEngine != null) {
            mEngine.resume();
        }
        mIsEnginePaused = false;
    }

    /**
     * This Method validates parameters set by the User of the FSE. Right now this only validates Credentials.
     * @param flowStateEngineParameters - parametes set by user
     * @return FlowErrorEvent - the error event if validation fails, null otherwise.
     */
    private static FlowErrorEvent validateParameters(FlowStateEngineParameters flowStateEngineParameters) {
        if(flowStateEngineParameters == null || flowStateEngineParameters.getCredentials() == null) {
            return FlowErrorEvent.MISSING_CREDENTIALS_ERROR;
        }
        return null;
    }

    /**
 * This Method takes care about calling proper methods of FlowStateEngine so right single image response is received.
 * @param bitmap
 */
    public void processSingleImage(Bitmap bitmap) {
        try {
            // Reset before submitting, so isProcessSingleImageResponseReceived() becomes true only
            // for this image's decode.
            mProcessSingleImageResponseReceived = false;
            // Sized by rowBytes, which includes row padding. For example, rowBytes 400 and height
            // 50 allocate 20000 bytes, while the width is passed separately below.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
            bitmap.copyPixelsToBuffer(byteBuffer);
            ClientDeviceInfo clientDeviceInfo = FlowUserDataManager.getInstance().getClientDeviceInfo();
            if (clientDeviceInfo != null) {
                clientDeviceInfo.setSingleImageScan(true);
            }
            // Any exception, including one from a null engine, is logged and not rethrown.
            mEngine.processSingleImageFrame(byteBuffer.array(), bitmap.getWidth(), bitmap.getHeight());
        } catch (Exception e) {
            Log.e(TAG, "Error in processing single image mode: ", e);
        }
    }

    /**
     * This is the callback method coming from the Listener set in FlowStateEngineEventInterceptor
     * this is the point we get the decode response for single image processing.
     */
    @Override
    public void onDecodeResponseComplete() {
        // Runs on whichever thread delivered onDecode, because that path is not posted to the UI
        // thread.
        mProcessSingleImageResponseReceived = true;
    }

    public boolean isProcessSingleImageResponseReceived() {
        return mProcessSingleImageResponseReceived;
    }
}
