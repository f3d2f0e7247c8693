/*
 * Shows and changes the app's parental control settings through two checkboxes and a change-PIN
 * control. Each click goes through Change, which asks for the PIN challenge when the PIN is on and
 * otherwise calls onActivityResult directly, so both paths meet in onActivityResult, keyed by the
 * request code. That method applies the change or starts PinChangeActivity, then redraws the
 * checkboxes from the stored settings.
 */
package com.amazon.mas.bamberg.settings.parentalcontrols;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.mas.bamberg.settings.R;
import com.amazon.mas.client.parentalcontrols.PinChallengeActivity;
import com.amazon.mas.client.parentalcontrols.PinChangeActivity;

/**
 * The app's own parental controls: whether purchases need a password, whether they need the PIN, and
 * the PIN's change. While the PIN is on, each change first passes the PIN challenge; turning the PIN
 * on first sets one.
 */
public class ParentalControlsDetailSettingsFragment extends Fragment {

    /**
     * Request codes; CHANGE_PIN + NEW_PIN (3 + 4 = 7) is also used and matches no branch of
     * onActivityResult, so a completed PIN change only redraws.
     */
    private static final int TOGGLE_ENABLED = 1;
    private static final int TOGGLE_PIN = 2;
    private static final int CHANGE_PIN = 3;
    private static final int NEW_PIN = 4;

    /**
     * Read anew on each show, so the checkboxes mirror what is stored rather than what was
     * clicked.
     */
    private final ParentalControlSettings settings = new ParentalControlSettings();

    private CheckBox enabled;
    private CheckBox pin;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.parental_controls_settings_fragment, container, false);
        ((TextView) view.findViewById(R.id.parental_controls_enable_label)).setText(R.string.parental_controls_enabled_label);
        ((TextView) view.findViewById(R.id.parental_controls_enable_description))
                .setText(R.string.parental_controls_enabled_description);
        ((TextView) view.findViewById(R.id.parental_controls_pin_label)).setText(R.string.parental_controls_pin_label);
        ((TextView) view.findViewById(R.id.parental_controls_pin_description))
                .setText(R.string.parental_controls_pin_description);
        ((TextView) view.findViewById(R.id.change_pin_label)).setText(R.string.parental_controls_change_pin_label);
        enabled = (CheckBox) view.findViewById(R.id.enabled);
        pin = (CheckBox) view.findViewById(R.id.enable_pin);
        enabled.setOnClickListener(new Change(TOGGLE_ENABLED));
        pin.setOnClickListener(new Change(TOGGLE_PIN));
        view.findViewById(R.id.change_pin).setOnClickListener(new Change(CHANGE_PIN));
        show();
        return view;
    }

    private void show() {
        enabled.setChecked(settings.isEnabled());
        pin.setChecked(settings.isPinEnabled());
    }

    /** A change the customer asks for, made once the PIN challenge (while the PIN is on) passes. */
    private final class Change implements View.OnClickListener {
        private final int change;

        Change(final int change) {
            this.change = change;
        }

        @Override
        public void onClick(final View v) {
            // The click has already flipped the checkbox; resetting it to the stored value keeps
            // it unchanged until the change is applied in onActivityResult.
            show();
            if (settings.isPinEnabled()) {
                startActivityForResult(new Intent(getActivity(), PinChallengeActivity.class)
                        .putExtra("origin", "settings"), change);
            } else {
                // With the PIN off no challenge is needed; passing null is fine because
                // onActivityResult never reads data.
                onActivityResult(change, Activity.RESULT_OK, null);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == TOGGLE_ENABLED) {
            settings.setEnabled(!settings.isEnabled());
        } else if (requestCode == TOGGLE_PIN && settings.isPinEnabled()) {
            // Turning the PIN off needs only the passed challenge.
            settings.setPinEnabled(false);
        } else if (requestCode == TOGGLE_PIN || requestCode == CHANGE_PIN) {
            // Turning the PIN on, or changing it, first has the customer set a PIN; the TOGGLE_PIN
            // path comes back as NEW_PIN (4), which turns the PIN on, while the CHANGE_PIN path
            // comes back as 7.
            startActivityForResult(new Intent(getActivity(), PinChangeActivity.class),
                    requestCode == TOGGLE_PIN ? NEW_PIN : CHANGE_PIN + NEW_PIN);
        } else if (requestCode == NEW_PIN) {
            settings.setPinEnabled(true);
        }
        // Runs for every successful result, including the direct call from Change.
        show();
    }
}
