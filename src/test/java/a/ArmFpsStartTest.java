/*
 * Starts the application and runs only the app-start handlers from the initializer's thread-two
 * listeners. It then puts an activity in the started state, feeds a JavaScript result through the
 * web view load listener, and drives 62 frame callbacks. It waits for the collector to hold a
 * packet and checks that packet's fields. Finally it calls the worker's report and checks the
 * collector's list and the packet again.
 */
package a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mshop.arm.fps.FpsInstrumentation;
import com.amazon.mshop.arm.fps.NavigationStateEventListener;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;
import com.amazon.platform.extension.core.LifecycleListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The app responsiveness job: while the app is in the foreground, a second of frames becomes one FPS
 * packet tagged with the experience that a web page reported, and the worker reports it and pools it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ArmFpsStartTest {

    /**
     * One frame at 60 per second: 1e9 / 60 ≈ 16,666,667 ns.
     */
    private static final long FRAME_NANOS = 16_666_667L;

    @Test
    public void aSecondOfFramesIsReportedAsOnePacketOfTheCurrentExperience() throws Exception {
        final Application application = FirstScreen.start();
        final AppStartListenerInitializer initializer = (AppStartListenerInitializer) RegistryFactory.getRegistry()
                .getExtensionPointInitializer("com.amazon.shopkit2.AppStartListenerInitializerImpl");
        for (AppStartListener listener : initializer.getListenersForRunningOnThreadTwo()) {
            if (listener instanceof LifecycleListeners.AppStartHandler) {
                listener.onAppStarting(application);
            }
        }
        Robolectric.buildActivity(Activity.class).create().start();
        new NavigationStateEventListener.WebViewLoadListener()
                .onEvaluateJavascript("\"Detail_glance\"", new WebView(application));

        final FpsInstrumentation instrumentation = FpsInstrumentation.getInstance();
        // Frames 0 to 61 make 62 calls, with timestamps from 1.0 s to 1.0 s + 61 × 16.67 ms ≈
        // 2.017 s, so the frames span more than one full second.
        for (int frame = 0; frame <= 61; frame++) {
            instrumentation.doFrame(1_000_000_000L + frame * FRAME_NANOS);
        }
        final c collector = c.a();
        b packet = null;
        // The test reads the collector under the lock of its b field and polls up to 100 times at
        // 50 ms apart, about five seconds, before giving up.
        for (int wait = 0; wait < 100 && packet == null; wait++) {
            synchronized (collector.b) {
                final ArrayList<b> packets = collector.a;
                packet = packets == null || packets.isEmpty() ? null : packets.get(0);
            }
            if (packet == null) {
                Thread.sleep(50);
            }
        }
        // If polling timed out, packet is still null and this line fails with a
        // NullPointerException instead of an assertion message.
        assertEquals("\"Detail_glance\"", packet.e);
        assertEquals(60.0, packet.a, 1.0);

        // After report, the test expects the collector's list to be null, b.i to hold this same
        // packet, and its f flag to be false.
        ArmWorker.getInstance().report();
        assertNull(collector.a);
        assertSame(packet, b.i);
        assertFalse(packet.f);
    }
}
