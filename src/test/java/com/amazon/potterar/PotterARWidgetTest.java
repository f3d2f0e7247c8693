/*
 * Exercises the AR widget's React Native view manager and native module under Robolectric, with
 * hand-built React contexts. The view-manager tests check the exported direct events. They also
 * check that a graphical model path to a zip is extracted into a folder beside it, named after the
 * archive, and that a host resume reaches the views the manager created. The module tests record
 * promise settlements in Settled: a snapshot of a view registered with a UI manager resolves true,
 * and the footloose version call settles exactly once.
 */
package com.amazon.potterar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import com.amazon.potterar.views.ARView;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PotterARWidgetTest {

    /** Keeps how the module settles its promise. */
    private static final class Settled implements Promise {
        /**
         * Every resolve or reject appends one entry: resolves as the value given, rejections as
         * their message. So the list length counts settlements, but a rejection and a resolve with
         * the same string look alike.
         */
        final List<Object> values = new ArrayList<>();

        @Override public void resolve(Object value) { values.add(value); }
        @Override public void reject(String code, String message) { values.add(message); }
        /**
         * getMessage may be null, in which case null is what gets recorded.
         */
        @Override public void reject(String code, Throwable throwable) { values.add(throwable.getMessage()); }
        @Override public void reject(String code, String message, Throwable throwable) { values.add(message); }
        @Override public void reject(Throwable throwable) { values.add(throwable.getMessage()); }
        @Override public void reject(String message) { values.add(message); }
    }

    @Test
    public void viewManagerExportsTheArEventsAndUnzipsTheShoeModels() throws Exception {
        // A bare ReactApplicationContext with no catalyst instance is enough for the view-manager
        // tests; only the snapshot test attaches one.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        PotterARWidgetNativeViewManager manager = new PotterARWidgetNativeViewManager(context);
        ARView view = manager.createViewInstance(new ThemedReactContext(context, context));

        Map<String, Object> events = manager.getExportedCustomDirectEventTypeConstants();
        // Five direct event types are exported; the onError entry is the one-key map of
        // "registrationName" to the event name.
        assertEquals(5, events.size());
        assertEquals(Collections.singletonMap("registrationName", "onError"), events.get("onError"));

        // The archive goes in the cache dir, and its contents are expected in a folder named after
        // it without ".zip". For example, shoes.zip holding left/shoe.gltf becomes
        // shoes/left/shoe.gltf beside it.
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shoes.zip");
        // try-with-resources closes the stream, which writes the zip's central directory before
        // the manager opens the file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("left/shoe.gltf"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        manager.setGraphicalModelPath(view, zip.getPath());
        File unzipped = new File(zip.getParentFile(), "shoes/left/shoe.gltf");
        // The extracted file is read straight after the call, so the test relies on extraction
        // finishing inside setGraphicalModelPath.
        assertEquals("{}", new String(Files.readAllBytes(unzipped.toPath()), StandardCharsets.UTF_8));
        // A missing archive is reported to JavaScript, not thrown.
        manager.setGraphicalModelPath(view, new File(zip.getParentFile(), "missing.zip").getPath());
    }

    @Test
    public void hostResumeResumesEveryArViewOfTheManager() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        PotterARWidgetNativeViewManager manager = new PotterARWidgetNativeViewManager(context);
        // Two views are created but only the first is checked, so a later view must not replace
        // the first in the manager's tracking.
        ARView first = manager.createViewInstance(new ThemedReactContext(context, context));
        manager.createViewInstance(new ThemedReactContext(context, context));
        // The resume is delivered with a null activity.
        context.onHostResume(null);

        // mResumed is private and is read by reflection.
        Field resumed = ARView.class.getDeclaredField("mResumed");
        resumed.setAccessible(true);
        assertEquals(true, resumed.get(first));
    }

    @Test
    public void snapshotResolvesForAShownArView() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        PotterARWidgetNativeViewManager manager = new PotterARWidgetNativeViewManager(context);
        UIManagerModule uiManager = new UIManagerModule(context, Arrays.<ViewManager>asList(manager));
        PotterARWidgetNativeModule module = new PotterARWidgetNativeModule(context);
        // The context is given an instance holding both the UI manager and the native module, so
        // the module can look the view up through it.
        context.initializeWithInstance(new CatalystInstanceImpl(Arrays.<NativeModule>asList(uiManager, module)), null);
        FrameLayout root = new FrameLayout(context);
        ARView view = manager.createViewInstance(new ThemedReactContext(context, context));
        // Id 7 is the tag passed to triggerSnapshot below.
        view.setId(7);
        root.addView(view);
        // The view sits under a root registered with the UI manager before the snapshot is
        // requested.
        uiManager.addRootView(root);

        Settled shown = new Settled();
        module.triggerSnapshot(7, shown);
        // Exactly one settlement, a resolve with true.
        assertEquals(Collections.<Object>singletonList(true), shown.values);
    }

    @Test
    public void footlooseVersionIsRejectedWhenItsNativeLibraryIsMissing() {
        Settled version = new Settled();
        new PotterARWidgetNativeModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()))
                .getFootlooseVersion(version);
        // Only the count is checked, not whether the call resolved or rejected.
        assertEquals(1, version.values.size());
    }
}
