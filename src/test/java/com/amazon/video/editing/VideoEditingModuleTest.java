/*
 * Runs VideoEditingModule.processVideo against a 3000 ms video/avc track registered with
 * Robolectric's media shadows, and records every device event the module emits toward JavaScript.
 * The module gets a ReactApplicationContext whose getJSModule returns an emitter that appends each
 * event's name and data to two lists. The job runs on another thread, so process polls those lists
 * until a completion or error event comes last, then hands that event's data to the assertions.
 */
package com.amazon.video.editing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The video editing module copies the kept tracks of a video into a new file on its worker thread and
 * tells JavaScript each stage through device events; options that do not fit the video end in an
 * error event, before any file is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEditingModuleTest {
    /**
     * The only sample of the registered video track; a copied output must match it byte for byte.
     */
    private static final byte[] VIDEO_SAMPLE = {0, 0, 0, 1, 103, 66, 0, 30};

    /**
     * Synchronized lists, because the worker thread appends while the test thread reads; names and
     * data are appended pairwise, so equal indexes belong together.
     */
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<ReadableMap> mEventData = Collections.synchronizedList(new ArrayList<>());
    private VideoEditingModule mModule;
    private String mSource;

    @Before
    public void setUp() {
        final Context application = RuntimeEnvironment.getApplication();
        mSource = new File(application.getCacheDir(), "clip.mp4").getPath();
        // A 3000 ms duration is what a trim is checked against; the error test starts its trim
        // after it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(application, Uri.parse(mSource)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Only a 320 by 240 video track holding the single sample is registered for this source
        // here.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mSource),
                MediaFormat.createVideoFormat("video/avc", 320, 240), VIDEO_SAMPLE);
        mModule = new VideoEditingModule(new ReactApplicationContext(application) {
            @Override
            public <T> T getJSModule(final Class<T> jsInterface) {
                // Every emit call from the module lands here, on whatever thread it sends from;
                // the data is cast to ReadableMap for the assertions.
                return jsInterface.cast((DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) -> {
                    mEvents.add(name);
                    mEventData.add((ReadableMap) data);
                });
            }
        });
    }

    /** Processes the source and waits for the job to end. */
    private ReadableMap process(final WritableMap options) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, for about five seconds, before failing with the
        // events seen so far.
        mModule.processVideo("job-1", mSource, options);
        for (int i = 0; i < 500; i++) {
            // Locking the synchronized list's own monitor keeps the emptiness check and the read
            // of the last element together.
            synchronized (mEvents) {
                final String last = mEvents.isEmpty() ? null : mEvents.get(mEvents.size() - 1);
                if ("processingCompleted".equals(last) || "processingError".equals(last)) {
                    return mEventData.get(mEventData.size() - 1);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("The job did not end: " + mEvents);
    }

    /**
     * The options nest the flag: a map holding mute true, placed under the mute key.
     */
    private static WritableMap muted() {
        final WritableMap mute = Arguments.createMap();
        mute.putBoolean("mute", true);
        final WritableMap options = Arguments.createMap();
        options.putMap("mute", mute);
        return options;
    }

    @Test
    public void aMutedVideoIsCopiedIntoANewFileAndEachStageIsReported() throws Exception {
        final ReadableMap completed = process(muted());

        assertEquals("processingStarted", mEvents.get(0));
        assertTrue(mEvents.contains("processingProgress"));
        assertEquals("job-1", completed.getString("processingId"));
        final File output = new File(completed.getString("outputFileUri"));
        // The output is written directly into the app's cache directory.
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir(), output.getParentFile());
        assertArrayEquals(VIDEO_SAMPLE, Files.readAllBytes(output.toPath()));
    }

    @Test
    public void aTrimThatStartsAfterTheVideoEndsIsAnErrorAndMakesNoFile() throws Exception {
        final WritableMap trim = Arguments.createMap();
        // A trim from 4000 to 5000 ms starts after the 3000 ms duration, so the module must reject
        // it.
        trim.putDouble("startMs", 4000);
        trim.putDouble("endMs", 5000);
        final WritableMap options = muted();
        options.putMap("trim", trim);
        // Counting the cache files before the job lets the test prove that no output file is left
        // behind.
        final int filesBefore = RuntimeEnvironment.getApplication().getCacheDir().list().length;

        final ReadableMap error = process(options);

        assertEquals("processingError", mEvents.get(mEvents.size() - 1));
        // The error event carries an empty output URI and the simple name of the exception type.
        assertEquals("", error.getString("outputFileUri"));
        assertEquals("IllegalArgumentException", error.getString("errorType"));
        assertEquals(filesBefore, RuntimeEnvironment.getApplication().getCacheDir().list().length);
        assertFalse(mEvents.contains("processingCompleted"));
    }
}
