package com.valrorel.android.engine.library;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.a9.vs.mobile.library.impl.jni.ObjectModuleID;
import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.events.FlowInterestPointListener;
import com.valrorel.android.engine.library.events.FlowMessageListener;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.events.FlowTrackEventListener;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.List;
import java.util.Set;

/**
  * FSE Event Interceptor sits between FSE engine and FlowStateEngineProvider. It acts as proxy to help execute calls
  * originating from the FSE engine, on the Android Main/UI thread.
  */
public class FlowStateEngineEventInterceptor implements FlowInterestPointListener, FlowMessageListener,
        FlowObjectDecodeListener, FlowTrackEventListener {
    /**
     * Listeners are read once from the provider at construction. Later changes in the provider are
     * not seen, and a null listener means that event is dropped.
     */
    private FlowInterestPointListener mInterestPointListener;
    private FlowMessageListener mMessageListener;
    private FlowObjectDecodeListener mDecodeListener;
    private FlowTrackEventListener mTrackListener;
    private FlowStateEngineProvider mFlowStateEngineProvider;
    private DecodeCompleteListener mDecodeCompleteListener;
    // ***************************************************************************************************************
    // Explicitly Uses the Main Handler Looper
    // ***************************************************************************************************************
    private Looper mUiLooper = Looper.getMainLooper();
    /**
     * Bound to the main looper, so posted callbacks always run on the UI thread.
     */
    private Handler mHandler = new Handler(mUiLooper);

    // ***************************************************************************************************************
    // Constructor
    // ***************************************************************************************************************
    public FlowStateEngineEventInterceptor(final FlowStateEngineProvider provider, final
                                         DecodeCompleteListener decodeCompleteListener) {
        initListeners(provider);
        // May be null, in which case decode completion is simply not signalled.
        this.mDecodeCompleteListener = decodeCompleteListener;
    }

    // Initializes Listeners.
    private void initListeners(FlowStateEngineProvider provider) {
        this.mDecodeListener = provider.getDecodeListener();
        this.mFlowStateEngineProvider = provider;
        this.mMessageListener = provider.getMessageListener();
        this.mInterestPointListener = provider.getInterestPointListener();
        this.mTrackListener = provider.getTrackEventListener();
    }

    // ***************************************************************************************************************

    /**
     * Optional method to receive objects identified by the FSE engine.
     * See {@link com.valrorel.android.engine.library.events.FlowObjectDecodeListener} for more information.
     *
     * @param objects
     */
    @Override
    public void onDecode(final List<FlowObjectInfo> objects, ResultMetadata resultMetadata) {
        // Completion is signalled before the consumer's listener. Both run synchronously on the
        // calling thread, unlike the other callbacks.
        if(mDecodeCompleteListener != null) {
            mDecodeCompleteListener.onDecodeResponseComplete();
        }
        this.onDecodeResult(objects, resultMetadata);
    }


    private void onDecodeResult(final List<FlowObjectInfo> objects, ResultMetadata resultMetadata) {
        if(mDecodeListener != null) {
            mDecodeListener.onDecode(objects, resultMetadata);
        }
    }

    /**
     * Optional method allowing usage of FSE modules provided by the consumer.
     *
     * @return FSEModules from the provider.
     */
    public Set<FSEModule> getFseModules() {
        // Asked of the provider on each call, so the provider must be non-null.
        return mFlowStateEngineProvider.getFSEModules();
    }

    /**
     * Optional method allowing usage of tracking modules for FLOW.
     *
     * @return whether or not to track, as given by the provider.
     */
    public boolean shouldPerformTracking() {
        return mFlowStateEngineProvider.shouldPerformTracking();
    }

    /**
     * Method for receiving Interest Points Marked on the Flow Frames.
     * See {@link com.valrorel.android.engine.library.events.FlowInterestPointListener} for more information.
     *
     * @param points
     */
    @Override
    public void onReceiveInterestPoints(final List<PointF> points) {
        if (mInterestPointListener != null) {
            // Parameters are final so the Runnable can capture them. When posted, the list is read
            // later, not copied.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterestPointListener.onReceiveInterestPoints(points);
                }
            });
        }
    }

    /**
     * Forwards messages from the Native component to the message listener on the UI thread.
     * See {@link com.valrorel.android.engine.library.events.FlowMessageListener} for more information.
     */
    @Override
    public void onReceiveScannerBoring() {
        if (mMessageListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListener.onReceiveScannerBoring();
                }
            });
        }
    }

    @Override
    public void onProcessFrame(final ObjectModuleID module, final long frameID, final int frameResult) {
        if (mMessageListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListener.onProcessFrame(module, frameID, frameResult);
                }
            });
        }
    }
    @Override
    public void onShowDebugMessage(final String debugMessage) {
        if (mMessageListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListener.onShowDebugMessage(debugMessage);
                }
            });
        }
    }

    @Override
    public void onReceiveDarkScene() {
        if (mMessageListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListener.onReceiveDarkScene();
                }
            });
        }
    }

    @Override
    public void onReceiveFrame() {
        if (mMessageListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListener.onReceiveFrame();
                }
            });
        }
    }

    @Override
    public void onError(final FlowErrorEvent errorEvent) {
        if (mMessageListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListener.onError(errorEvent);
                }
            });
        }
    }


    @Override
    public void onEngineReady() {
        if (mMessageListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessageListener.onEngineReady();
                }
            });
        }
    }
    /**
     * Runs inline when already on the main thread. Otherwise it posts, so callbacks arrive later
     * but in post order.
     */
    final protected void runOnUiThread(Runnable action)
    {
        if (Looper.myLooper() == mUiLooper) {
            action.run();
        } else {
            mHandler.post(action);
        }
    }


    /**
     * Listener interface for allowing FlowStateEngineController
     * to be informed about the completion of the processing of single
     * image mode response complete.
     */
    public interface DecodeCompleteListener {
        void onDecodeResponseComplete();
    }
}
