/*
 * Screen for viewing and editing the debug settings. onCreate fills each field from
 * MozartDebugPreferences and wires the endpoint spinner, whose selection decides whether the
 * custom host field is shown. saveDebugSettings writes every field back in one committed batch and
 * then logs the stored values.
 */
package com.amazon.mShop.mozart;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.amazon.mShop.AmazonActivity;

import java.util.Locale;

public class MozartDebugSettingsActivity extends AmazonActivity {   
    /**
     * Built directly from the application, so it reads the same named preferences file as every
     * other MozartDebugPreferences instance.
     */
    private MozartDebugPreferences mPreferences;
    private EditText mHost;
    private EditText mCountry;
    private EditText mLanguage;
    private EditText mLOPRMetricsDuration;
    private EditText mLOPRMetricsAmount;
    private EditText mLOPRMetricAggregation;
    private Spinner mEndpointType;
    private ToggleButton mCopToggle;
    private ToggleButton mCopSignInToggle;
    private ToggleButton mOldSchoolToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushView(R.layout.mozart_debug_settings);

        mPreferences = new MozartDebugPreferences(getApplication());
        mHost = (EditText) findViewById(R.id.host_input);
        // TextView treats null as empty text, so unset settings show as blank fields.
        mHost.setText(mPreferences.get(MozartDebugSettings.EndpointValue));

        mCountry = (EditText) findViewById(R.id.country_code_input);
        mCountry.setText(mPreferences.get(MozartDebugSettings.Country));
        
        mLanguage = (EditText) findViewById(R.id.language_code_input);
        mLanguage.setText(mPreferences.get(MozartDebugSettings.Language));
        
        mEndpointType = (Spinner) findViewById(R.id.host_type);
        // The spinner lists the enum values in ordinal order, so an item's position equals the
        // EndpointTypes index that is saved and later read by DebugMarketplace.
        mEndpointType.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, EndpointTypes.values()));
        mEndpointType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateText(position);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }});
        // Set after the listener is attached, so the resulting selection callback shows or hides
        // the host field to match the saved type; an unset value selects position 0, PROD.
        mEndpointType.setSelection(mPreferences.getInt(MozartDebugSettings.EndpointType));
        
        mCopToggle = (ToggleButton) findViewById(R.id.cop_toggle);
        mCopToggle.setChecked(mPreferences.getBoolean(MozartDebugSettings.SHOW_PREFS_BEFORE_GW));
        
        mCopSignInToggle = (ToggleButton) findViewById(R.id.cop_signin_toggle);
        mCopSignInToggle.setChecked(mPreferences.getBoolean(MozartDebugSettings.SHOW_SIGNIN_BEFORE_SAVE_COP));
        
        mLOPRMetricsDuration = (EditText) findViewById(R.id.lopr_duration);
        mLOPRMetricsDuration.setText(mPreferences.get(MozartDebugSettings.LOPR_METRICS_DURATION));
        
        mLOPRMetricsAmount = (EditText) findViewById(R.id.lopr_amount);
        mLOPRMetricsAmount.setText(mPreferences.get(MozartDebugSettings.LOPR_METRICS_AMOUNT));
        
        mLOPRMetricAggregation = (EditText) findViewById(R.id.lopr_aggregation);
        mLOPRMetricAggregation.setText(mPreferences.get(MozartDebugSettings.LOPR_METRICS_AGGREGATION_CAPACITY));

        // Support for handling old school vs corrected locales.
        mOldSchoolToggle = (ToggleButton) findViewById(R.id.old_school_toggle);
        mOldSchoolToggle.setChecked(mPreferences.getBoolean(MozartDebugSettings.OLD_SCHOOL_LOCALES));
    }
    
    /**
     * Only CUSTOM shows the host field and moves focus to it; for example, position 3 resolves to
     * CUSTOM and reveals the field, while positions 0 to 2 hide it. Hiding keeps the typed text,
     * and that text is still saved.
     */
    private void updateText(int position) {
        EndpointTypes endpointType = EndpointTypes.fromInt(position);
        switch(endpointType) {
            case CUSTOM:
                mHost.setVisibility(View.VISIBLE);
                mHost.requestFocus();
                break;
            default:
                mHost.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * Saves every field in one batch regardless of endpoint type, so a custom host typed earlier
     * stays stored when another type is selected; DebugMarketplace reads it only for CUSTOM.
     * Country is uppercased with Locale.US so the result does not depend on the device locale,
     * turning "gb" into "GB". Empty text fields remove their keys instead of storing empty
     * strings.
     */
    public void saveDebugSettings(View v) {
        mPreferences.startUpdate()
            .put(MozartDebugSettings.EndpointType, mEndpointType.getSelectedItemPosition())
            .put(MozartDebugSettings.EndpointValue, mHost.getText().toString())
            .put(MozartDebugSettings.Country, mCountry.getText().toString().toUpperCase(Locale.US))
            .put(MozartDebugSettings.Language, mLanguage.getText().toString())
            .put(MozartDebugSettings.SHOW_PREFS_BEFORE_GW, mCopToggle.isChecked())
            .put(MozartDebugSettings.SHOW_SIGNIN_BEFORE_SAVE_COP, mCopSignInToggle.isChecked())
            .put(MozartDebugSettings.LOPR_METRICS_DURATION, mLOPRMetricsDuration.getText().toString())
            .put(MozartDebugSettings.LOPR_METRICS_AMOUNT, mLOPRMetricsAmount.getText().toString())
            .put(MozartDebugSettings.LOPR_METRICS_AGGREGATION_CAPACITY, mLOPRMetricAggregation.getText().toString())
            .put(MozartDebugSettings.OLD_SCHOOL_LOCALES, mOldSchoolToggle.isChecked())
            .endUpdate();

        // Runs after endUpdate, whose commit is synchronous, so the log shows the values just
        // stored.
        mPreferences.log();
    }
}
