package com.amazon.retailsearchssnap.debug;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.retailsearchssnap.R;
import com.amazon.retailsearchssnap.util.JSONUtil;

import org.apache.http.util.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Activity that allows settings to be changed for the SSNAP debugging feature
 */
public class SearchSsnapDebugActivity extends AmazonActivity {
    private EditText           mBundleValue;
    private EditText           mBundleInitPropsValue;
    private EditText           mSNRSEndpointValue;
    private EditText           mPCSEndpointValue;
    private EditText           mAFSEndpointValue;
    private EditText           mSCSEndpointValue;
    private EditText           mPinchHitterValue;
    private Button             mSaveOverridesButton;
    private RadioButton        mBundleBetaButton;
    private RadioButton        mBundleGammaButton;
    private RadioButton        mBundleLocalButton;
    private RadioButton        mBundleProdButton;
    private RadioButton        mBundleCustomButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //create the view and attach it
        final View rootView = View.inflate(this, R.layout.rs_search_ssnap_debug, null);
        // The root view has to be attached before the findViewById calls below, or they find
        // nothing.
        this.setRootView(rootView);

        //find and store the views in the layout
        mBundleBetaButton = (RadioButton)findViewById(R.id.bundle_stage_beta);
        mBundleGammaButton = (RadioButton)findViewById(R.id.bundle_stage_gamma);
        mBundleLocalButton = (RadioButton)findViewById(R.id.bundle_stage_local);
        mBundleProdButton = (RadioButton)findViewById(R.id.bundle_stage_prod);
        mBundleCustomButton = (RadioButton)findViewById(R.id.bundle_stage_custom);
        mBundleValue = (EditText) findViewById(R.id.bundle_stage_value);
        mSNRSEndpointValue = (EditText) findViewById(R.id.snrs_endpoint_value);
        mPCSEndpointValue = (EditText) findViewById(R.id.pcs_endpoint_value);
        mAFSEndpointValue = (EditText) findViewById(R.id.afs_endpoint_value);
        mSCSEndpointValue = (EditText) findViewById(R.id.scs_endpoint_value);
        mPinchHitterValue = (EditText) findViewById(R.id.pinch_hitter_cookie_override);
        mBundleInitPropsValue = (EditText) findViewById(R.id.bundle_init_props_value);
        mSaveOverridesButton = (Button)findViewById(R.id.save_overrides);

        //initialize all of the UI fields
        initBundleSetting();
        initSNRSSetting();
        initPCSSetting();
        initAFSSetting();
        initSCSSetting();
        initPinchHitterSetting();
        initBundleInitPropsSetting();
        initSaveOverridesButton();
    }

    /**
     * Creates a listener for the widget passed to reset the value
     * in the associated value to the passed `value` value
     *
     * @param bundleRadioButton  The widget that has the trigger associated to reset the `editTextObject`
     * @param editTextObject    The EditView that holds the value that will be overtype
     * @param value             The static value to which `editTextObject` will be set upon `bundleRadioButton`s click
     */
    private void setOnClickUpdateText(RadioButton bundleRadioButton, final EditText editTextObject, final String value) {
        bundleRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextObject.setText(value);
            }
        });
    }

    /**
     * Sets up the SSNAP bundle(s)'s setting
     *
     * This will look for the value stored in the SSNAP Bundle Override key and validates
     * that it is a valid configuration value we understand, if so, we update the radio button selection,
     * otherwise, if the value actually set something we don't know about, we will set the bundle stage
     * value input to that, and set the radio button to CUSTOM.
     */
    private void initBundleSetting() {
        //set up the listeners
        setOnClickUpdateText(mBundleProdButton, this.mBundleValue, "");
        setOnClickUpdateText(mBundleBetaButton, this.mBundleValue, SearchSsnapDebugStore.BETA_STAGE_URL);
        setOnClickUpdateText(mBundleGammaButton, this.mBundleValue, SearchSsnapDebugStore.GAMMA_STAGE_URL);
        setOnClickUpdateText(mBundleLocalButton, this.mBundleValue, SearchSsnapDebugStore.LOCAL_STAGE_URL);

        setupDoneAction(this.mBundleValue);

        //pull from the settings
        String storedBundleUrl = SearchSsnapDebugStore.getBundleUrl();
        // A switch on a null String throws a NullPointerException, so null is folded into the
        // empty (prod) case.
        if (storedBundleUrl == null) {
            storedBundleUrl = "";
        }

        //setup the initial state of the mBundleValues
        switch (storedBundleUrl) {
            case SearchSsnapDebugStore.BETA_STAGE_URL :
                this.mBundleValue.setText(SearchSsnapDebugStore.BETA_STAGE_URL);
                this.mBundleBetaButton.toggle();
                break;
            case SearchSsnapDebugStore.GAMMA_STAGE_URL :
                this.mBundleValue.setText(SearchSsnapDebugStore.GAMMA_STAGE_URL);
                this.mBundleGammaButton.toggle();
                break;
            case SearchSsnapDebugStore.LOCAL_STAGE_URL :
                this.mBundleValue.setText(SearchSsnapDebugStore.LOCAL_STAGE_URL);
                this.mBundleLocalButton.toggle();
                break;
            default :
                // A non-empty value that matches none of the stage URLs is a custom override. It
                // is shown as is, with Custom selected.
                if (storedBundleUrl.isEmpty()) {
                    this.mBundleValue.setText("");
                    this.mBundleProdButton.toggle();
                } else {
                    this.mBundleValue.setText(SearchSsnapDebugStore.getBundleUrl());
                    this.mBundleCustomButton.toggle();
                }
                break;
        }

        //if the value was changed by the user to not be one of the defaults, then set our option back to custom
        this.mBundleValue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any tap that lifts inside the text field marks the choice as Custom.
                // RadioButton.toggle() never unchecks, so repeated taps keep it checked. Returning
                // false lets the EditText still take focus and place the cursor.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    mBundleCustomButton.toggle();
                }
                return false;
            }
        });
    }

    /**
     * Sets up the snrs endpoint field - this will thowback blank if no
     * user-override exists to use
     */
    private void initSNRSSetting() {
        setupDoneAction(this.mSNRSEndpointValue);
        this.mSNRSEndpointValue.setText(SearchSsnapDebugStore.getSrnsEndpoint());
    }

    /**
     * Sets up the PCS endpoint field - this will thowback blank if no
     * user-override exists to use
     */
    private void initPCSSetting() {
        setupDoneAction(this.mPCSEndpointValue);
        this.mPCSEndpointValue.setText(SearchSsnapDebugStore.getPCSEndpoint());
    }

    /**
     * Sets up the AFS endpoint field - this will thowback blank if no
     * user-override exists to use
     */

    private void initAFSSetting() {
        setupDoneAction(this.mAFSEndpointValue);
        this.mAFSEndpointValue.setText(SearchSsnapDebugStore.getAFSEndpoint());

    }

    /**
     * Sets up the SCS endpoint field - this will thowback blank if no
     * user-override exists to use
     */

    private void initSCSSetting() {
        setupDoneAction(this.mSCSEndpointValue);
        this.mSCSEndpointValue.setText(SearchSsnapDebugStore.getSCSEndpoint());
    }

    /**
     * Sets up the Pinch Hitter config field - this will thowback blank if no
     * user-override exists to use
     */
    private void initPinchHitterSetting() {
        setupDoneAction(this.mPinchHitterValue);
        this.mPinchHitterValue.setText(SearchSsnapDebugStore.getPinchHitterCookie());
    }

    /**
     * Sets up the Bundle Init Props field - this will thowback blank if no
     * user-override exists to use
     */
    private void initBundleInitPropsSetting() {
        setupDoneAction(this.mBundleInitPropsValue);
        this.mBundleInitPropsValue.setText(SearchSsnapDebugStore.getBundleInitProps());
    }

    /**
     * Sets up the saveOverridesButton field -- this will take whatever values are in ANY text box
     * and commits them to the user-default store.  If the value retrieved by SearchSsnapDebugStore.getBundleUrl()
     * in initBundleSetting returns a different result than what's in the textbox,
     * then this tells the user where the are using the system vs the user's request.
     */
    private void initSaveOverridesButton() {
        this.mSaveOverridesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This compares the value stored before this save with the text about to be saved,
                // so it warns only when the bundle actually changes.
                if(!SearchSsnapDebugStore.getBundleUrl().equals(mBundleValue.getText().toString())) {
                    Toast.makeText(SearchSsnapDebugActivity.this,
                            "SSNAP bundle override changed, please go to the 'Debug Settings > SSNAP Debug' menu and reset SSNAP to ensure the new bundle is loaded",
                            Toast.LENGTH_LONG).show();
                }

                SearchSsnapDebugStore.setBundleUrl(mBundleValue.getText().toString());
                SearchSsnapDebugStore.setSrnsEndpoint(mSNRSEndpointValue.getText().toString());

                String pcsText = mPCSEndpointValue.getText().toString();
                String afsText = mAFSEndpointValue.getText().toString();
                String scsText = mSCSEndpointValue.getText().toString();

                // All three setters edit the same request-config-overrides cookie, each removing
                // its own entry and appending the new one.
                SearchSsnapDebugStore.setPCSEndpoint(pcsText);
                SearchSsnapDebugStore.setAFSEndpoint(afsText);
                SearchSsnapDebugStore.setSCSEndpoint(scsText);
                // The pinch hitter text is written over the whole cookie. Doing that while any
                // endpoint is set would wipe the entries the three setters just wrote. So the raw
                // text is saved only when all three endpoint fields are blank.
                if (TextUtils.isBlank(scsText) && TextUtils.isBlank(afsText) && TextUtils.isBlank(pcsText)) {
                    SearchSsnapDebugStore.setPinchHitterCookie(mPinchHitterValue.getText().toString());
                }
                //refresh the fields from the stored values
                mPinchHitterValue.setText(SearchSsnapDebugStore.getPinchHitterCookie());
                mSCSEndpointValue.setText(SearchSsnapDebugStore.getSCSEndpoint());
                mPCSEndpointValue.setText(SearchSsnapDebugStore.getPCSEndpoint());
                mAFSEndpointValue.setText(SearchSsnapDebugStore.getAFSEndpoint());

                //check if the bundle init props are valid JSON; then store them
                try {
                    String bundleInitPropsString = mBundleInitPropsValue.getText().toString();
                    // Empty text skips validation and is stored, which removes the key. An empty
                    // string would not parse as a JSONObject.
                    if (!Util.isEmpty(bundleInitPropsString)) {
                        //this convert the JSONObject to the equivalent Bundle, thus validating the json format
                        //if the bundle is not valid, this will throw an error
                        JSONUtil.toBundle(new JSONObject(bundleInitPropsString));
                    }
                    // Reached only when the JSON parsed. On a JSONException the old init props
                    // stay stored and no "saved" toast shows, although every field above is
                    // already saved.
                    SearchSsnapDebugStore.setBundleInitProps(bundleInitPropsString);
                    Toast.makeText(SearchSsnapDebugActivity.this, "Overrides saved", Toast.LENGTH_SHORT).show();
                } catch (JSONException jsonException) {
                    String warningMessage = String.format("Encountered JSONException: %s", jsonException.getMessage());
                    Toast.makeText(SearchSsnapDebugActivity.this, warningMessage, Toast.LENGTH_SHORT).show();
                }

                // The store may keep something other than the text. For example, text of only
                // spaces is blank, so the key is removed and getBundleUrl() returns "" while the
                // field still holds the spaces.
                if(!SearchSsnapDebugStore.getBundleUrl().equals(mBundleValue.getText().toString())) {
                    String warningMessage = String.format("Bundle endpoint is set to %s, not the requested %s",
                            SearchSsnapDebugStore.getBundleUrl(),
                            mBundleValue.getText().toString());
                    Toast.makeText(SearchSsnapDebugActivity.this, warningMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     *
     * @param fieldToSet Set up the focus handlers when clicking done when typing
     */
    private void setupDoneAction(EditText fieldToSet) {
        // Pressing Done on the keyboard only hides it. It never saves; only the save button writes
        // to the store.
        fieldToSet.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Setting only the raw type keeps the view's layout behaviour but reports a plain text
        // class to the IME, so it offers the Done action set above.
        fieldToSet.setRawInputType(InputType.TYPE_CLASS_TEXT);
        fieldToSet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    UIUtils.closeSoftKeyboard(v);
                    handled = true;
                }
                // Only Done is consumed. Other actions go on to the default handling.
                return handled;
            }
        });
    }
}
