/*
 * Debug settings screen whose switches and text boxes mirror entries in the shared preferences
 * returned by VSearchApp. onCreate inflates the layout and binds every view, then updateUiLayout
 * loads each stored value into its control and attaches listeners. That order matters because
 * updateUiLayout uses the bound fields. A switch change is written at once with commit, while the
 * four text fields are written only when the save button is pressed, through apply on the same
 * editor. A spinner fills the product box from a fixed label-to-asin table, and the deep link
 * button opens a view intent built from that box.
 */
package com.a9.fez.debug;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.a9.fez.R;
import com.amazon.mShop.AmazonActivity;
import com.amazon.vsearch.config.VSearchApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ARDebugActivity extends AmazonActivity {
    private AppCompatEditText asinTextView;
    private Button deepLinkButton;
    /**
     * Prefix for the deep link; the text in the asin box is appended to it exactly as typed, with
     * no encoding.
     */
    private static String BASE_DEEP_LINK_URL = "https://shop.example/products?searchtype=flow&modes=arview&arasin=";
    /**
     * Maps spinner labels to the asin placed in the box; it is created in setupSpinner.
     */
    private Map<String, String> featureASINMap;
    private Spinner arSpinner;
    private SwitchCompat arDisableARCore;
    private SwitchCompat arExtraLogging;
    private SwitchCompat arDisableCppLogging;
    private SwitchCompat arFloorVisualize;
    private SwitchCompat arFloorWarpVisualize;
    private SwitchCompat arFaceMaskVisualize;
    private SwitchCompat arLipTrackingVisualize;
    private SwitchCompat negativeTest;
    private SwitchCompat arAutomation;
    private SwitchCompat arAutomationRecord;
    private SwitchCompat arAutomationReplay;
    private SwitchCompat arBetaEndpoint;
    private SwitchCompat arAppVersionSwitch;
    private EditText arAutomationRecordText;
    private EditText arAutomationReplayText;
    /**
     * Fallback shown in the beta endpoint box when no endpoint text has been saved.
     */
    private static String BASE_URL = "https://visualsearch.example";
    private EditText arBetaEndpointText;
    private EditText arAppVersionText;
    private LinearLayout arRecordLayout;
    private LinearLayout arReplayLayout;
    /**
     * One editor, created in updateUiLayout and shared by every listener and by saveDebugSettings.
     * It is null until updateUiLayout runs, which is why the listeners are attached only after it
     * is set.
     */
    private SharedPreferences.Editor mEditor;
    private Button saveDebugSettingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout contentView =
                (LinearLayout) getLayoutInflater().inflate(R.layout.activity_ar_debug, getViewAnimator(), false);
        // The layout is inflated against the view animator for its layout params but is not
        // attached there; it is handed to pushView instead.
        pushView(contentView);
        // bindUI must run first, because updateUiLayout dereferences every field it sets.
        bindUI(contentView);
        updateUiLayout(contentView);
    }

    private void updateUiLayout(View view) {
        mEditor = VSearchApp.getSharedPreferences().edit();

        String deviceId = VSearchApp.getInstance().getDeviceId();
        ((TextView) view.findViewById(R.id.device_id)).setText(deviceId);

        // Each block below follows one pattern. It reads the stored flag, defaulting to false,
        // into the switch before attaching the listener, so setting the initial state causes no
        // write.
        boolean excessLogging = VSearchApp.getSharedPreferences().getBoolean("excessLogging", false);
        arExtraLogging.setChecked(excessLogging);
        // commit writes synchronously and returns a success flag, and that result is ignored here.
        arExtraLogging.setOnCheckedChangeListener((buttonView, isChecked) -> mEditor.putBoolean("excessLogging", isChecked).commit());

        boolean disableCppLogging= VSearchApp.getSharedPreferences().getBoolean("disableCppLogging", false);
        arDisableCppLogging.setChecked(disableCppLogging);
        arDisableCppLogging.setOnCheckedChangeListener((buttonView, isChecked) -> mEditor.putBoolean("disableCppLogging", isChecked).commit());

        boolean disableARCore = VSearchApp.getSharedPreferences().getBoolean("ar_ARCoreDisabled", false);
        arDisableARCore.setChecked(disableARCore);
        arDisableARCore.setOnCheckedChangeListener((buttonView, isChecked) -> mEditor.putBoolean("ar_ARCoreDisabled", isChecked).commit());

        boolean floorVisualize = VSearchApp.getSharedPreferences().getBoolean("fmMlVisualization", false);
        arFloorVisualize.setChecked(floorVisualize);
        arFloorVisualize.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mEditor.putBoolean("fmMlVisualization", isChecked).commit();
            // The toast appears only when the switch turns on; the switch state read here already
            // equals isChecked.
            if (arFloorVisualize.isChecked()) {
                Toast.makeText(getApplicationContext(), "Enable app storage permissions for this feature", Toast.LENGTH_SHORT).show();
            }
        });

        boolean faceVisualize = VSearchApp.getSharedPreferences().getBoolean("lipTrackingVisualization", false);
        arLipTrackingVisualize.setChecked(faceVisualize);
        arLipTrackingVisualize.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mEditor.putBoolean("lipTrackingVisualization", isChecked).commit();
            if (arLipTrackingVisualize.isChecked()) {
                Toast.makeText(getApplicationContext(), "Enable app storage permissions for this feature", Toast.LENGTH_SHORT).show();
            }
        });

        boolean warpVisualize = VSearchApp.getSharedPreferences().getBoolean("fmWarpVisualization", false);
        arFloorWarpVisualize.setChecked(warpVisualize);
        arFloorWarpVisualize.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mEditor.putBoolean("fmWarpVisualization", isChecked).commit();
            if (arFloorWarpVisualize.isChecked()) {
                Toast.makeText(getApplicationContext(), "Enable app storage permissions for this feature", Toast.LENGTH_SHORT).show();
            }
        });

        boolean faceMaskVisualize = VSearchApp.getSharedPreferences().getBoolean("arFaceMaskVisualize", false);
        arFaceMaskVisualize.setChecked(faceMaskVisualize);
        arFaceMaskVisualize.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mEditor.putBoolean("arFaceMaskVisualize", isChecked).commit();
            if (arFaceMaskVisualize.isChecked()) {
                Toast.makeText(getApplicationContext(), "Enable app storage permissions for this feature", Toast.LENGTH_SHORT).show();
            }
        });

        boolean isNegativeTest = VSearchApp.getSharedPreferences().getBoolean("negativeTest", false);
        negativeTest.setChecked(isNegativeTest);
        negativeTest.setOnCheckedChangeListener((buttonView, isChecked) -> mEditor.putBoolean("negativeTest", isChecked).commit());


        boolean isAutomationOn = VSearchApp.getSharedPreferences().getBoolean("automation", false);
        arAutomation.setChecked(isAutomationOn);
        // With automation off, the record and replay rows start hidden; with it on, their
        // visibility is left as the layout gives it.
        if (!arAutomation.isChecked()) {
            arRecordLayout.setVisibility(View.GONE);
            arReplayLayout.setVisibility(View.GONE);
        }
        arAutomation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mEditor.putBoolean("automation", isChecked).commit();
            // Turning automation off only hides the rows, so the stored arRecord and arReplay
            // flags keep their values.
            if (!isChecked) {
                arRecordLayout.setVisibility(View.GONE);
                arReplayLayout.setVisibility(View.GONE);
            } else {
                arRecordLayout.setVisibility(View.VISIBLE);
                arReplayLayout.setVisibility(View.VISIBLE);
                // Turning automation on clears both sub-switches. Each one's own listener then
                // stores false, but only if it was on, because a CompoundButton calls its listener
                // only on a state change.
                arAutomationRecord.setChecked(false);
                arAutomationReplay.setChecked(false);
            }
        });

        boolean isRecordOn = VSearchApp.getSharedPreferences().getBoolean("arRecord", false);
        arAutomationRecord.setChecked(isRecordOn);
        arAutomationRecord.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mEditor.putBoolean("arRecord", isChecked).commit();
            // Record and replay exclude each other: checking one unchecks the other, and that
            // switch's listener then stores false for it.
            if (isChecked) {
                arAutomationReplay.setChecked(false);
            }
        });

        boolean isReplayOn = VSearchApp.getSharedPreferences().getBoolean("arReplay", false);
        arAutomationReplay.setChecked(isReplayOn);
        arAutomationReplay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mEditor.putBoolean("arReplay", isChecked).commit();
            if (isChecked) {
                arAutomationRecord.setChecked(false);
            }
        });

        boolean isBetaEndpoint = VSearchApp.getSharedPreferences().getBoolean("arBetaEndpoint", false);
        arBetaEndpoint.setChecked(isBetaEndpoint);
        arBetaEndpoint.setOnCheckedChangeListener((buttonView, isChecked) -> mEditor.putBoolean("arBetaEndpoint", isChecked).commit());

        // The activated state follows the stored flag only here, on entry; toggling the switch
        // later leaves it unchanged.
        if (!arBetaEndpoint.isChecked()) {
            arBetaEndpointText.setActivated(false);
        } else {
            arBetaEndpointText.setActivated(true);
        }
        // Shows the saved endpoint, or BASE_URL if none was saved. Edits in the box are kept only
        // by the save button.
        arBetaEndpointText.setText(VSearchApp.getSharedPreferences().getString("betaEndpointText", BASE_URL));

        boolean isAppVersionSwitchOn = VSearchApp.getSharedPreferences().getBoolean("arAppVersion", false);
        arAppVersionSwitch.setChecked(isAppVersionSwitchOn);
        arAppVersionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> mEditor.putBoolean("arAppVersion", isChecked).commit());

        if (!arAppVersionSwitch.isChecked()) {
            arAppVersionText.setActivated(false);
        } else {
            arAppVersionText.setActivated(true);
        }
        // Falls back to the literal default when no version text has been saved.
        arAppVersionText.setText(VSearchApp.getSharedPreferences().getString("appVersionText", "22.16"));

        // Both file names default to the same literal when nothing has been saved.
        arAutomationRecordText.setText(VSearchApp.getSharedPreferences().getString("automationRecordText", "arSession.mp4"));
        arAutomationReplayText.setText(VSearchApp.getSharedPreferences().getString("automationReplayText", "arSession.mp4"));

        // setupSpinner also installs a selection listener that overwrites the asin box.
        setupSpinner();
        saveDebugSettingsButton.setOnClickListener(v -> {
            saveDebugSettings();
        });

        deepLinkButton.setOnClickListener(v -> onDeepLinkClicked());
    }

    private void bindUI(View view) {
        asinTextView = view.findViewById(R.id.debug_ar_asin_textbox);
        deepLinkButton = view.findViewById(R.id.ar_experiment_apply_btn);
        saveDebugSettingsButton = view.findViewById(R.id.debug_save_debug_options);
        arRecordLayout = view.findViewById(R.id.ar_record);
        arReplayLayout = view.findViewById(R.id.ar_replay);
        arDisableARCore = view.findViewById(R.id.debug_disable_arcore_switch);
        arExtraLogging = view.findViewById(R.id.debug_extra_logging_switch);
        arDisableCppLogging = view.findViewById(R.id.debug_disable_cpp_logging_switch);
        arFloorVisualize = view.findViewById(R.id.debug_fm_ml_visualization_switch);
        arLipTrackingVisualize = view.findViewById(R.id.debug_lip_tracking_visualization_switch);
        arFloorWarpVisualize = view.findViewById(R.id.debug_fm_warp_visualization_switch);
        arFaceMaskVisualize = view.findViewById(R.id.debug_facemask_visualize_switch);
        negativeTest = view.findViewById(R.id.debug_ar_negative_test_switch);
        arAutomation = view.findViewById(R.id.debug_ar_automation_switch);
        arAutomationRecord = view.findViewById(R.id.debug_ar_automation_record_switch);
        arAutomationReplay = view.findViewById(R.id.debug_ar_automation_replay_switch);
        arBetaEndpoint = view.findViewById(R.id.debug_beta_mode_switch);
        arAppVersionSwitch = view.findViewById(R.id.debug_app_version_mode_switch);
        arAutomationRecordText = view.findViewById(R.id.debug_ar_automation_record_edittext);
        arAutomationReplayText = view.findViewById(R.id.debug_ar_automation_replay_edittext);
        arBetaEndpointText = view.findViewById(R.id.debug_ar_beta_mode_text);
        arAppVersionText = view.findViewById(R.id.debug_ar_app_version_text);
    }

    /**
     * Stores the four text fields as typed, with no validation. apply updates memory at once and
     * writes to disk in the background. Switch states are not written here because their listeners
     * already committed them.
     */
    private void saveDebugSettings() {
        mEditor.putString("automationRecordText", arAutomationRecordText.getText().toString());
        mEditor.putString("automationReplayText", arAutomationReplayText.getText().toString());
        mEditor.putString("betaEndpointText", arBetaEndpointText.getText().toString());
        mEditor.putString("appVersionText", arAppVersionText.getText().toString());
        mEditor.apply();
        Toast.makeText(this, "Debug Settings Saved", Toast.LENGTH_LONG).show();
    }

    private void onDeepLinkClicked() {
        // An empty asin box makes the button do nothing, with no message to the user.
        if (TextUtils.isEmpty(asinTextView.getText())) {
            return;
        }

        Map<String, String> mEntries = new HashMap<>();
        mEntries.put("ar_asin", asinTextView.getText().toString().toUpperCase(Locale.ROOT));
        startDeepLink();
    }

    private void startDeepLink() {
        // Builds the URI from the box text exactly as typed.
        Uri DeepLinkUri = Uri.parse(BASE_DEEP_LINK_URL + asinTextView.getText());
        Intent arIntent = new Intent(Intent.ACTION_VIEW, DeepLinkUri);
        // setPackage limits the intent to that one package. If no activity there can handle it,
        // startActivity throws ActivityNotFoundException.
        arIntent.setPackage("com.amazon.mShop.android.shopping");
        startActivity(arIntent);
    }

    private void setupSpinner() {
        // Double-brace initialisation creates an anonymous HashMap subclass holding the four fixed
        // labels.
        featureASINMap = new HashMap<String, String>() {{
            put("Furniture", "B08LNKH6TD");
            put("TV", "B088S3V3R4");
            put("VTO EyeWear", "B006VRPJZM");
            put("VTO Lipstick", "B083RQS7CH");
        }};

        arSpinner = findViewById(R.id.feature_spinner);
        arSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replaces whatever is in the asin box with the selected label's asin. A Spinner
                // also reports its first item once the adapter is set, so opening the screen can
                // overwrite the box.
                asinTextView.setText(featureASINMap.get(arSpinner.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        List<String> featureNames = new ArrayList<>();
        // Labels follow HashMap iteration order, which need not match the order of the put calls.
        for(Map.Entry<String, String> entry : featureASINMap.entrySet()) {
            featureNames.add(entry.getKey());
        }

        // Every label in the adapter is a key of featureASINMap, so the lookup on selection always
        // finds an asin.
        final ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, featureNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        arSpinner.setAdapter(arrayAdapter);
    }
}
