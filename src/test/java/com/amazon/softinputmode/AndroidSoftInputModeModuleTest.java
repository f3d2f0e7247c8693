/*
 * Drives AndroidSoftInputModeModule through a ReactApplicationContext. With no current activity,
 * getMode resolves null. After an activity is resumed on the context, setMode followed by getMode
 * resolves the mode that was set.
 */
package com.amazon.softinputmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.WindowManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidSoftInputModeModuleTest {

    /** Keeps what the module resolves its promise with. */
    private static final class ResolvedValues implements Promise {
        /**
         * Each resolve appends, so values.get(0) is the first value the module resolved; every
         * reject throws an AssertionError, failing the test instead of being recorded.
         */
        final List<Object> values = new ArrayList<>();

        @Override public void resolve(Object value) { values.add(value); }
        @Override public void reject(String code, String message) { throw new AssertionError(message); }
        @Override public void reject(String code, Throwable throwable) { throw new AssertionError(throwable); }
        @Override public void reject(String code, String message, Throwable throwable) { throw new AssertionError(message); }
        @Override public void reject(Throwable throwable) { throw new AssertionError(throwable); }
        @Override public void reject(String message) { throw new AssertionError(message); }
    }

    @Test
    public void setsAndReadsTheSoftInputModeOfTheCurrentActivity() {
        final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        final AndroidSoftInputModeModule module = new AndroidSoftInputModeModule(context);
        assertEquals("AndroidSoftInputModeModule", module.getName());

        final ResolvedValues noActivity = new ResolvedValues();
        module.getMode(noActivity);
        // No host has been resumed yet, so the context has no current activity and the module must
        // resolve null rather than reject.
        assertNull(noActivity.values.get(0));

        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume makes this activity the context's current activity, the one setMode and
        // getMode then act on.
        context.onHostResume(activity);
        module.setMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Draining the main looper runs any work setMode posted there before the mode is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        final ResolvedValues mode = new ResolvedValues();
        module.getMode(mode);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, mode.values.get(0));
    }
}
