/*
 * Exposes ARView to React Native as the "PotterARWidgetNative" component. A static initializer
 * first tries to load the full A9VS native library and falls back to the lite one, recording in
 * two flags which load succeeded. Each created view is tied to the host lifecycle, so resume and
 * pause reach the view. React props configure the view: the model mode, the ML model location, and
 * a zipped graphical model that is extracted before its path is passed on. Extraction failures
 * come back to JavaScript as ErrorEvents. The event types the view may emit are registered in
 * getExportedCustomDirectEventTypeConstants.
 */
package com.amazon.potterar;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.potterar.events.ARCoreUnavailableEvent;
import com.amazon.potterar.events.ErrorEvent;
import com.amazon.potterar.events.Event;
import com.amazon.potterar.events.FeetDetectionEvent;
import com.amazon.potterar.events.ScreenMessageEvent;
import com.amazon.potterar.events.SnapshotTakenEvent;
import com.amazon.potterar.helpers.FileExtractor;
import com.amazon.potterar.views.ARView;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;

public class PotterARWidgetNativeViewManager extends SimpleViewManager<ARView> {
    public static final String REACT_CLASS = "PotterARWidgetNative";
    private static final String TAG = "PotterARWidgetNative";
    private static final String A9VS_MOBILE_FULL = "A9VSMobile";
    private static final String A9VS_MOBILE_LITE = "A9VSMobileLite";

    /**
     * This field is overwritten by every createViewInstance call, so it holds only the most
     * recently created view.
     */
    private ARView arView;

    /**
     * Both flags are set once, during class initialization; at most one can be true, because the
     * lite library is tried only after the full one fails.
     */
    private static boolean sIsFullLibraryLoaded;
    private static boolean sIsLiteLibraryLoaded;

    static {
        try {
            System.loadLibrary(A9VS_MOBILE_FULL);
            sIsFullLibraryLoaded = true;
            Log.d(TAG, "A9VS Full CPP library loaded");
        }
        catch (UnsatisfiedLinkError ignored) {
            sIsFullLibraryLoaded = false;
            Log.e(TAG, "A9VS Full CPP library failed to load", ignored);

            try {
                // The lite library is attempted only as a fallback when the full library throws
                // UnsatisfiedLinkError.
                System.loadLibrary(A9VS_MOBILE_LITE);
                sIsLiteLibraryLoaded = true;
                Log.d(TAG, "A9VS Lite CPP library loaded");
            }
            catch (UnsatisfiedLinkError ignoredAgain) {
                sIsLiteLibraryLoaded = false;
                Log.e(TAG, "A9VS Lite CPP library failed to load", ignoredAgain);
            }
        }
    }

    /***
     * React application context passed in through the constructor
     */
    @SuppressFBWarnings(value = {"URF_UNREAD_FIELD", "EI_EXPOSE_REP2"}) ReactApplicationContext callerContext;

    /**
     * The context is kept so that error events from prop setters can be sent back to JavaScript.
     */
    public PotterARWidgetNativeViewManager(ReactApplicationContext callerContext) {
        this.callerContext = callerContext;
    }

    @Override
    protected ARView createViewInstance(ThemedReactContext reactContext) {
        // Each listener acts on its own view, not on the newest one in the field.
        final ARView arView = this.arView = new ARView(reactContext);
        // The listener is registered on the context the view was created with. Resume maps to
        // onResume, while both pause and destroy map to onPause.
        reactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                arView.onResume();
            }

            @Override
            public void onHostPause() {
                arView.onPause();
            }

            @Override
            public void onHostDestroy() {
                arView.onPause();
            }
        });
        return arView;
    }

    /***
     * Feature flag for using new update of PotterAR
     * @param value
     */
    @ReactProp(name = "useSingleStageModel", defaultBoolean = false)
    public void setSingleStageModel(ARView view, boolean value) {
        // Because defaultBoolean is false, React Native passes false here when the prop is
        // removed, which turns the mode off.
        Log.d(TAG, String.format("Use new model: %s", value ? "true" : "false"));
        view.setSingleStageModel(value);
    }

    /***
     * Connect model data from ML assets
     * @param value
     */
    @ReactProp(name = "mlModelData")
    public void setMlModelData(ARView view, ReadableMap value) {
        Log.d(TAG, String.format("ML model data: %s", value));

        // A null map, as when the prop is cleared, leaves the view's existing model data
        // untouched; the three keys are read with getString.
        if (value != null) {
            view.setMlModelData(
                value.getString("directoryPath"),
                value.getString("majorDevice"),
                value.getString("minorDevice")
            );
        }
    }

    /***
     * Connect model data from AR assets
     * @param value
     */
    @ReactProp(name = "graphicalModelPath")
    public void setGraphicalModelPath(ARView view, String value) {
        Log.d(TAG, String.format("Graphical model data: %s", value));

        // TextUtils.isEmpty is true for both null and "", so either value clears the shoe model
        // path to "".
        if (!TextUtils.isEmpty(value)) {
            // Models must be unzipped from assets and be cached in file system
            try {
                // If extraction throws, the view's shoe model path is left unchanged and an error
                // event tagged "gltf_3d_asset" is sent under the view's id instead.
                String unzippedPath = FileExtractor.unzip(value);
                view.setShoeModelsPath(unzippedPath);
            } catch (Exception ex) {
                final String errorMessage = String.format("Failed to unzip file at %s: %s", value,  ex.getMessage(), ex);

                ErrorEvent errorEvent = new ErrorEvent("gltf_3d_asset", errorMessage, "PotterARWidgetNative");
                Event.send(errorEvent, callerContext, view.getId());
            }
        } else {
            view.setShoeModelsPath("");
        }
    }

    /***
     * Registers all the events related to AR. These are
     * useful for cross communication between RN and native Android
     * @return
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        try {
            // Each event class adds its own entry to this shared builder, and the built map tells
            // React Native which direct event names the view can dispatch.
            MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
            FeetDetectionEvent.registerSelf(builder);
            ErrorEvent.registerSelf(builder);
            SnapshotTakenEvent.registerSelf(builder);
            ScreenMessageEvent.registerSelf(builder);
            ARCoreUnavailableEvent.registerSelf(builder);

            return builder.build();
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /***
     * Name under which this view is exposed to React Native
     */
    @Override
    public String getName() {
        // This name must match the component name that the JavaScript side requests.
        return REACT_CLASS;
    }
}
