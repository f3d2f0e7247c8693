package com.amazon.mas.client.parentalcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.amazon.mas.client.SignedInGraph;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinChallengeActivityTest {

    private Application app;

    /** A customer is signed in: the challenge greets them by name. */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        SignedInGraph.signIn(app, Collections.singletonMap("getFirstName", "Pat"));
    }

    private static void enter(final AbstractPinActivity screen, final String pin) {
        for (int i = 0; i < pin.length(); i++) {
            screen.pinBox[i].setText(pin.substring(i, i + 1));
        }
    }

    private PinChallengeActivity challenge() {
        return Robolectric.buildActivity(PinChallengeActivity.class, new Intent(app, PinChallengeActivity.class)
                .putExtra("origin", "iap").putExtra("itemTitle", "Gems").putExtra("itemPrice", "$0.99")
                .putExtra("productType", IapChallengeProvider.ProductType.DIGITAL)).setup().get();
    }

    /**
     * The PIN chosen twice on the change screen is the one the purchase challenge takes: a wrong PIN is
     * refused, shown as such and cleared; the right one ends the challenge as passed.
     */
    @Test
    public void theChallengeRefusesAWrongPinAndPassesTheOneSet() {
        final PinChangeActivity change = Robolectric.buildActivity(PinChangeActivity.class,
                new Intent(app, PinChangeActivity.class)).setup().get();
        enter(change, "1357");
        enter(change, "1357");
        assertEquals(View.VISIBLE, change.confirmView.getVisibility());
        change.okButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());

        final PinChallengeActivity screen = challenge();
        assertEquals("Parental controls PIN", screen.title.getText().toString());
        enter(screen, "2468");
        assertEquals(View.VISIBLE, screen.invalidPinLabel.getVisibility());
        assertEquals("", screen.pinBox[3].getText().toString());
        assertFalse(screen.isFinishing());
        enter(screen, "1357");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Before any PIN is set, no PIN passes: there is no default one. */
    @Test
    public void noPinPassesBeforeOneIsSet() {
        final PinChallengeActivity screen = challenge();
        enter(screen, "0000");
        assertEquals(View.VISIBLE, screen.invalidPinLabel.getVisibility());
        assertFalse(screen.isFinishing());
    }

    /** Two different entries on the change screen set no PIN and start over. */
    @Test
    public void aMismatchedRepeatSetsNoPin() {
        final PinChangeActivity change = Robolectric.buildActivity(PinChangeActivity.class,
                new Intent(app, PinChangeActivity.class)).setup().get();
        enter(change, "1357");
        enter(change, "1358");
        assertEquals(View.VISIBLE, change.invalidPinLabel.getVisibility());
        assertEquals(View.VISIBLE, change.pinView.getVisibility());
        assertEquals(null, change.parentalControls.getPIN());
    }

    /** Opened from the settings, the challenge is titled for changing the parental controls. */
    @Test
    public void theChallengeFromTheSettingsIsTitledForChangingTheControls() {
        final PinChallengeActivity screen = Robolectric.buildActivity(PinChallengeActivity.class,
                new Intent(app, PinChallengeActivity.class).putExtra("origin", "settings")).setup().get();
        assertEquals("Change parental controls", screen.title.getText().toString());
    }
}
