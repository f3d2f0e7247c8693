package com.amazon.mShop.wonderland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.chrome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class WonderlandDebugSettingsActivityTest {

    @Test
    public void aScreenRestoredWithoutHomeHandsOverAndOnAStartedAppATreatmentButtonShowsItsTreatment() {
        final Context context = RuntimeEnvironment.getApplication();
        final WonderlandDebugSettingsActivity restored =
                Robolectric.buildActivity(WonderlandDebugSettingsActivity.class).create().get();
        assertTrue(restored.isFinishing());
        assertEquals("com.amazon.mShop.navigation.MainActivity",
                shadowOf(restored).getNextStartedActivity().getComponent().getClassName());

        // The user opens the app first: its home screen runs the start sequence.
        FirstScreen.start();
        final WonderlandDebugSettingsActivity activity =
                Robolectric.buildActivity(WonderlandDebugSettingsActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.wnd_debug_endpoint_prod_rbtn)).isChecked());
        final ViewGroup buttons = activity.findViewById(R.id.wnd_debug_treatment_buttons);
        assertEquals(4, buttons.getChildCount());

        buttons.getChildAt(2).performClick();
        assertEquals("Treatment: T2", ((TextView) activity.findViewById(R.id.wnd_debug_weblab_text)).getText().toString());
    }
}
