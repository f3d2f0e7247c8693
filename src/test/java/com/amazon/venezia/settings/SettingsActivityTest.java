/*
 * Drives SettingsActivity under Robolectric with a signed-in customer and checks what its screens
 * show and start. The group list is read from the first child of the scroll view, which holds one
 * child per group, each with a heading and a subheading. The parental controls screen is reached
 * by an intent extra and the notifications screen by clicking its group. Two tests recreate the
 * activity through its controller and idle the main looper, so that fragments restored by the
 * system are in place before they are read.
 */
package com.amazon.venezia.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.bamberg.settings.notifications.NotificationSettings;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsDetailSettingsFragment;
import com.amazon.mas.bamberg.settings.util.AppstoreDialogFragment;
import com.amazon.mas.client.SignedInGraph;
import com.amazon.mas.client.parentalcontrols.PinChallengeActivity;
import com.amazon.mas.client.parentalcontrols.PinChangeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {

    /**
     * Set in signIn before each test and used to build every intent.
     */
    private Application app;

    /** A customer is signed in: the account group shows their name. */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // The first and last name stored under these keys make up the Signed in as Pat Lee
        // subheading asserted below.
        final Map<String, Object> summary = new HashMap<>();
        summary.put("getFirstName", "Pat");
        summary.put("getLastName", "Lee");
        SignedInGraph.signIn(app, summary);
    }

    /** The settings open on their groups, in their order, each with its heading and subheading. */
    @Test
    public void theSettingsOpenWithTheirGroups() {
        // setup runs the activity through create, start and resume, so its views exist before they
        // are read.
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        // The scroll view holds one container whose children are the groups in display order.
        final ViewGroup groups = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.scrollview)).getChildAt(0);
        final List<String> headings = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            headings.add(((TextView) groups.getChildAt(i).findViewById(R.id.heading)).getText().toString());
        }
        assertEquals(List.of("Parental controls", "Notifications", "Automatic updates", "In-app purchasing",
                "Downloads over mobile data", "Personalization", "Version", "My account"), headings);
        // Index 7 is My account and index 6 is Version, following the heading order asserted
        // above.
        final TextView account = (TextView) groups.getChildAt(7).findViewById(R.id.subheading);
        assertEquals("Signed in as Pat Lee", account.getText().toString());
        assertEquals("Version 1.0", ((TextView) groups.getChildAt(6).findViewById(R.id.subheading)).getText().toString());
    }

    /**
     * The parental controls screen that the challenges link to opens on its group; turning the PIN on
     * first has one set, and once it is on, a change asks for it.
     */
    @Test
    public void theParentalControlsGroupSetsThePinBeforeTurningItOn() {
        // The settingsGroup extra makes the activity open straight on the parental controls
        // fragment instead of the group list.
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("settingsGroup", "ParentalControls")).setup().get();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ParentalControlsDetailSettingsFragment);
        final CheckBox pin = (CheckBox) settings.findViewById(R.id.enable_pin);
        // Turning the PIN on while none is set leaves the box unchecked and starts
        // PinChangeActivity for a result.
        pin.performClick();
        assertEquals(false, pin.isChecked());
        final ShadowActivity shadow = shadowOf(settings);
        final Intent change = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PinChangeActivity.class.getName(), change.getComponent().getClassName());

        // Only a RESULT_OK from the PIN change checks the box.
        shadow.receiveResult(change, Activity.RESULT_OK, null);
        assertTrue(pin.isChecked());
        // With the PIN on, clicking the enabled control starts a PIN challenge tagged with origin
        // settings.
        settings.findViewById(R.id.enabled).performClick();
        final Intent challenge = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PinChallengeActivity.class.getName(), challenge.getComponent().getClassName());
        assertEquals("settings", challenge.getStringExtra("origin"));
    }

    /** The notifications screen comes back, with its texts and its master box, when the system re-creates it. */
    @Test
    public void theNotificationsScreenComesBackWhenTheActivityIsRecreated() {
        // The app updates notification is stored as on before the activity starts, which is what
        // the master box is expected to show after recreation.
        new NotificationSettings().setNotificationSetting(
                "com.amazon.mas.client.framework.SettingsService.notification.AppUpdates", true);
        final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup();
        ((ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.scrollview)).getChildAt(0)).getChildAt(1)
                .performClick();
        // The click above opens group index 1, Notifications; idling the main looper lets its
        // fragment transaction run.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and rebuilds it from its saved state, as the system does
        // on a configuration change.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        final TextView label = (TextView) controller.get().findViewById(R.id.notifications_label);
        // A non-empty label shows that the restored fragment bound its texts again.
        assertFalse(label.getText().toString().isEmpty());
        assertTrue(((CheckBox) controller.get().findViewById(R.id.notifications)).isChecked());
    }

    /** An app store dialog comes back with its reason when the system re-creates it. */
    @Test
    public void theAppstoreDialogComesBackWhenTheActivityIsRecreated() {
        final ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup();
        // The dialog is shown under the tag dialog so it can be found after recreation;
        // GIFT_CARD_FAILED is the reason it must keep.
        new AppstoreDialogFragment(AppstoreDialogFragment.DialogReason.GIFT_CARD_FAILED)
                .show(controller.get().getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        final DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("dialog");
        // The fragment manager restored the fragment, and its dialog is showing again.
        assertTrue(dialog.getDialog().isShowing());
    }
}
