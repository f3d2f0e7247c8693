/*
 * Launches TestDriveActivity through Robolectric with only an ASIN extra, after creating the
 * DaggerAndroid object graph for the application. It checks the screen before any account is
 * prepared: a progress bar as its first content, back keys finishing it, and a cancelable dialog
 * fragment that still closes on back once the activity has been recreated.
 */
package com.amazon.testdrive;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.testdrive.baseui.fragments.v4.TestDriveDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestDriveActivityTest {

    /** With no prepared account the screen waits on its init layout and launches no test drive. */
    @Test
    public void withoutAPreparedAccountTheTestDriveWaits() {
        final Application app = RuntimeEnvironment.getApplication();
        DaggerAndroid.createObjectGraph(app);
        final Intent intent = new Intent(app, TestDriveActivity.class).putExtra("ASIN", "B00TEST");

        final TestDriveActivity activity = Robolectric.buildActivity(TestDriveActivity.class, intent).setup().get();

        final ViewGroup content = activity.findViewById(android.R.id.content);
        // The content root's first child is the screen's layout, and a ProgressBar as that
        // layout's first child marks the init layout.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        assertFalse(activity.getIntent().hasExtra("CustomerId"));
    }

    /** Back leaves the waiting screen: keys that no video fragment takes reach the activity. */
    @Test
    public void backLeavesTheWaitingScreen() {
        final Application app = RuntimeEnvironment.getApplication();
        DaggerAndroid.createObjectGraph(app);
        final Intent intent = new Intent(app, TestDriveActivity.class).putExtra("ASIN", "B00TEST");
        final TestDriveActivity activity = Robolectric.buildActivity(TestDriveActivity.class, intent).setup().get();

        // Both down and up are dispatched, as a real back press sends them, so handling tied to
        // either event is exercised.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
    }

    /** A cancelable dialog that the screen rebuilt after a rotation is closed by back, without its config. */
    @Test
    public void backClosesADialogRestoredAfterARotation() {
        final Application app = RuntimeEnvironment.getApplication();
        DaggerAndroid.createObjectGraph(app);
        final Intent intent = new Intent(app, TestDriveActivity.class).putExtra("ASIN", "B00TEST");
        final ActivityController<TestDriveActivity> controller = Robolectric.buildActivity(TestDriveActivity.class, intent).setup();
        final TestDriveDialogFragment dialog = new TestDriveDialogFragment();
        // Cancelable so that back may dismiss it; the "dialog" tag is how the restored copy is
        // found later.
        dialog.setCancelable(true);
        dialog.show(controller.get(), "dialog");
        // Idling lets the fragment transaction commit before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys and rebuilds the activity as a rotation does; the fragment manager
        // restores the dialog under its tag as a new instance.
        final TestDriveDialogFragment restored = (TestDriveDialogFragment) controller.recreate().get()
                .getSupportFragmentManager().findFragmentByTag("dialog");
        restored.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Passes whether the restored fragment's Dialog was cleared or is merely no longer
        // showing.
        assertFalse(restored.getDialog() != null && restored.getDialog().isShowing());
    }
}
