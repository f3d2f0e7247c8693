/*
 * Exposes video editing to React Native JavaScript. processVideo maps the options map and hands
 * the job to one shared VideoProcessor, which reports back through emitted device events. The
 * cancel, capability and thumbnail calls answer through success or error callbacks instead. Each
 * bridge method catches any Throwable and routes it to its error channel, so failures reach
 * JavaScript as a callback or event rather than as an exception. Thumbnail calls decode frames
 * with ThumbnailUtils and return them as base64 strings, encoded at a quality derived from a
 * fractional option.
 */
package com.amazon.video.editing;

import android.graphics.Bitmap;

import com.amazon.video.editing.core.VideoProcessor;
import com.amazon.video.editing.listener.EmitEventVideoProcessorListener;
import com.amazon.video.editing.mapper.ResponseUtils;
import com.amazon.video.editing.mapper.VideoEditingOptionsMapper;
import com.amazon.video.editing.model.input.VideoEditingOptions;
import com.amazon.video.editing.utils.MediaUtils;
import com.amazon.video.editing.utils.ThumbnailUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class VideoEditingModule extends ReactContextBaseJavaModule {

    /**
     * getName returns this value, and it is the name JavaScript uses to look up the module on the
     * bridge.
     */
    public static final String MODULE_NAME = "VideoEditingModule";

    private final ReactApplicationContext reactContext;
    /**
     * One processor serves every call on this module, and its single-thread executor makes jobs
     * queued through processVideo run one after another.
     */
    private final VideoProcessor videoProcessor;


    public VideoEditingModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.videoProcessor = new VideoProcessor(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void processVideo(String processingId, String mutUri, ReadableMap editingOptions) {
        // The emitter is fetched before the try so the catch can still report an options-mapping
        // or queuing failure as a "processingError" event; failures inside the queued job arrive
        // through the listener instead.
        DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        try {
            VideoEditingOptions options = VideoEditingOptionsMapper.getVideoEditingOptions(editingOptions);
            videoProcessor.startVideoProcessing(processingId, mutUri, options, new EmitEventVideoProcessorListener(eventEmitter));
        } catch (Throwable t) {
            eventEmitter.emit("processingError", ResponseUtils.withErrorParams(null, t));
        }
    }

    @ReactMethod
    public void cancelVideoProcessing(String processingId, Callback onSuccess, Callback onError) {
        try {
            // This only flags the job, which stops at its next progress round, so onSuccess fires
            // before the work has stopped, and also when the id is unknown, because the processor
            // only logs a warning then.
            videoProcessor.cancelVideoProcessing(processingId);
            onSuccess.invoke();
        } catch (Throwable t) {
            onError.invoke(ResponseUtils.withErrorParams(t));
        }
    }

    @ReactMethod
    public void getVideoCapabilities(Callback onSuccess, Callback onError) {
        try {
            // The capabilities are fixed: mute and trim both report version 2, without inspecting
            // the device or the video.
            WritableMap capabilities = Arguments.createMap();
            WritableMap muteCapabilities = Arguments.createMap();
            muteCapabilities.putInt("version", 2);

            WritableMap trimCapabilities = Arguments.createMap();
            trimCapabilities.putInt("version", 2);

            capabilities.putMap("mute", muteCapabilities);
            capabilities.putMap("trim", trimCapabilities);
            onSuccess.invoke(capabilities);
        } catch (Throwable t) {
            onError.invoke(ResponseUtils.withErrorParams(t));
        }
    }

    @ReactMethod
    public void getVideoThumbnailAtTimestamp(String videoUri, ReadableMap options, Callback onSuccess, Callback onError) {
        try {
            // targetSize is read as [width, height]; if the key is missing, size is null, and the
            // resulting exception ends in onError.
            ReadableArray size = options.getArray("targetSize");
            int targetWidth = size.getInt(0);
            int targetHeight = size.getInt(1);
            // quality is read as a fraction and multiplied by 100, so 0.8 becomes 80.
            int quality = (int) Math.round(options.getDouble("quality") * 100);
            // The timestamp is in milliseconds; ThumbnailUtils multiplies it by 1000 for the
            // retriever's microsecond API.
            int timestampMs = options.getInt("timestampMs");
            Bitmap bitmap = ThumbnailUtils.getVideoThumbnail(videoUri, targetWidth, targetHeight, timestampMs);
            WritableMap thumbnailResponse = new WritableNativeMap();
            thumbnailResponse.putString("thumbnailBase64", MediaUtils.bitmapToBase64(bitmap, quality));
            onSuccess.invoke(thumbnailResponse);
        } catch (Throwable t) {
            onError.invoke(ResponseUtils.withErrorParams(t));
        }
    }

    @ReactMethod
    public void getVideoThumbnails(String videoUri, ReadableMap options, Callback onSuccess, Callback onError) {
        try {
            ReadableArray size = options.getArray("targetSize");
            int targetWidth = size.getInt(0);
            int targetHeight = size.getInt(1);
            // Same fraction-to-percent conversion as the single-thumbnail call, e.g. 0.5 becomes
            // 50.
            int quality = (int) Math.round(options.getDouble("quality") * 100);
            int quantity = options.getInt("quantity");
            // Frames are spaced evenly from the start of the video, with a gap of the duration
            // divided by quantity.
            Bitmap[] bitmaps = ThumbnailUtils.getVideoThumbnails(videoUri, targetWidth, targetHeight, quantity);

            // Sized by quantity, matching the bitmap array that ThumbnailUtils allocates with the
            // same count.
            String[] base64Bitmaps = new String[quantity];
            for (int i = 0; i < quantity; i++) {
                base64Bitmaps[i] = MediaUtils.bitmapToBase64(bitmaps[i], quality);
            }

            WritableMap thumbnailResponse = new WritableNativeMap();
            // Order is kept, so index i holds the frame taken at i times the spacing.
            thumbnailResponse.putArray("thumbnailsBase64", Arguments.fromArray(base64Bitmaps));
            onSuccess.invoke(thumbnailResponse);
        } catch (Throwable t) {
            onError.invoke(ResponseUtils.withErrorParams(t));
        }
    }
}
