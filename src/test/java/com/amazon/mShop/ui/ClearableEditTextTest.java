/*
 * Checks that the clearable edit text shows its end button only while it holds text, and empties
 * itself when that button is tapped. The view is laid out at a fixed 400 by 80 so tap positions
 * land where expected.
 */
package com.amazon.mShop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearableEditTextTest {

    /**
     * Builds an up event at x and y=10, with equal down and event times, to hand straight to
     * onTouchEvent.
     */
    private static MotionEvent tapAt(final float x) {
        final long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0);
    }

    @Test
    public void showsTheClearButtonOnlyWithTextAndClearsWhenItIsTapped() {
        final ClearableEditText editText = new ClearableEditText(RuntimeEnvironment.getApplication(), null);
        editText.setLayoutParams(new ViewGroup.LayoutParams(400, 80));
        editText.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        editText.layout(0, 0, 400, 80);
        assertNull(editText.getCompoundDrawablesRelative()[2]);

        editText.setText("https://example.org");
        assertNotNull(editText.getCompoundDrawablesRelative()[2]);
        editText.onTouchEvent(tapAt(20));
        assertEquals("https://example.org", editText.getText().toString());

        // x=395 lies 5 pixels inside the 400-pixel right edge, where the end drawable sits. The
        // earlier tap at x=20 near the start left the text unchanged.
        editText.onTouchEvent(tapAt(395));
        assertEquals("", editText.getText().toString());
        assertNull(editText.getCompoundDrawablesRelative()[2]);
    }
}
