package com.amazon.mShop.gno;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.feature.Features;
import com.amazon.mShop.feature.WeblabCsmUtils;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.AppUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.persistence.DataStore;

/**
 * This is a test activity used to switch between different versions of the GNO
 */

public class GNODebugSettingsActivity extends AmazonActivity implements View.OnClickListener
{
    private static final String GNO_SETTINGS_KEY = "GNODebugSettings";

    private static final String VALUE_V1 = "v1";
    private static final String VALUE_V2 = "v2";
    private static final String VALUE_WEBLAB = "weblab";

    /**
     * 30000 ms is the 30 second delay before a trigger is posted.
     */
    private static final long POST_FEATURE_TRIGGER_DELAY_INTERVAL = 30000L;

    /**
     * 600000 ms is 10 minutes, the minimum gap between posted triggers.
     */
    private static final long GNO_MIN_FEATURE_TRIGGER_INTERVAL_MILLIS = 600000L;

    /** The base address (scheme and host) that menu web pages open on instead of their own, if set */
    private static final String TARGET_URL_OVERRIDE_KEY = "GNOTargetUrlOverride";

    /** Whether the menu shows the address of each web page it opens */
    private static final String URL_TOAST_KEY = "GNOUrlToastEnabled";

    /** Used to cache a weblab treatment */
    private static final String VALUE_CACHED_WEBLAB_TREATMENT = "GNOV2WeblabTreatment";

    private Button mSaveButton;

    private RadioGroup mRadioGroup;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pushView(layout);

        mSaveButton = new Button(this);
        mSaveButton.setText("Save settings and restart app");
        mSaveButton.setOnClickListener(this);

        TextView label = new TextView(this);
        label.setText("GNO Debug Settings");

        mRadioGroup = new RadioGroup(this);
        RadioButton radioButtonV1 = new RadioButton(this);
        radioButtonV1.setText(VALUE_V1);
        RadioButton radioButtonV2 = new RadioButton(this);
        radioButtonV2.setText(VALUE_V2);
        RadioButton radioButtonWeblab = new RadioButton(this);
        radioButtonWeblab.setText(VALUE_WEBLAB);

        mRadioGroup.addView(radioButtonV1);
        mRadioGroup.addView(radioButtonV2);
        mRadioGroup.addView(radioButtonWeblab);

        layout.addView(mSaveButton);
        layout.addView(label);
        layout.addView(mRadioGroup);

        String setting = getGNOSetting();

        if (VALUE_V1.equals(setting))
        {
            radioButtonV1.setChecked(true);
        }
        else if (VALUE_V2.equals(setting))
        {
            radioButtonV2.setChecked(true);
        }
        else
        {
            // Any stored value other than v1 or v2 selects weblab, including an empty one.
            radioButtonWeblab.setChecked(true);
        }

    }

    private static String getGNOSetting()
    {
        String setting = Platform.Factory.getInstance().getDataStore().getString(GNO_SETTINGS_KEY);

        if (Util.isEmpty(setting))
        {
            setting = VALUE_WEBLAB;
        }

        return setting;
    }

    @Override
    public void onClick(View v)
    {
        int id = mRadioGroup.getCheckedRadioButtonId();

        final RadioButton rb = (RadioButton) mRadioGroup.findViewById(id);

        if (rb != null)
        {
            DataStore ds = Platform.Factory.getInstance().getDataStore();
            // The button text equals one of the VALUE_ constants, so getGNOSetting later matches
            // what is stored here.
            ds.putString(GNO_SETTINGS_KEY, rb.getText().toString());
        }

        // The app restarts even when no button is checked and nothing was saved.
        AppUtils.restartApp();

    }

    /**
     * Updates the local cache for an updated feature state if the value has changed.
     * 
     * @return
     *     true if the feature state changed, false otherwise
     */
    public static boolean updateGNOFeatureState()
    {
        boolean didFeatureStateChange = false;

        String gnoSetting = getGNOSetting();
        // Only get the value if weblab logic
        // is being used, otherwise there's no
        // point
        if (VALUE_WEBLAB.equals(gnoSetting))
        {
            final Features featureService = Features.getInstance();
            String currentGnoWeblabValue = featureService.getFeatureState("Android_ShopAppGNOV2");
            String cachedGnoWeblabValue = getCachedTreatment();

            // If there's a new value plugged in
            // update the local cache
            if (!Util.isEmpty(currentGnoWeblabValue) && !currentGnoWeblabValue.equals(cachedGnoWeblabValue))
            {
                DataStore ds = Platform.Factory.getInstance().getDataStore();
                // The treatment is cached per locale name, and getCachedTreatment reads it back
                // with the same locale.
                ds.putString(VALUE_CACHED_WEBLAB_TREATMENT, currentGnoWeblabValue, AppLocale.getInstance().getCurrentLocaleName());

                // Remove the last post trigger
                // value since the feature state changed
                ds.remove("gnoLastPostTriggerMillis");

                didFeatureStateChange = true;
            }
        }

        return didFeatureStateChange;
    }

    /**
     * Reads a feature state for GNOV2 and returns whether the treatment is enabled.
     * Also posts a feature trigger if the current feature state matches the
     * cached one.
     *
     * @return
     *     true if the app should use GNO v2, false if it should use the old GNO
     */
    public static boolean useNewGNO()
    {
        boolean useGNOVersion2 = false;

        String gnoSetting = getGNOSetting();
        if (VALUE_V1.equals(gnoSetting))
        {
            useGNOVersion2 = false;
        }
        else if (VALUE_V2.equals(gnoSetting))
        {
            useGNOVersion2 = true;
        }
        else
        {
            final Features featureService = Features.getInstance();

            String currentGnoWeblabValue = featureService.getFeatureState("Android_ShopAppGNOV2");
            String cachedGnoWeblabValue = getCachedTreatment();

            // Only post when the current value has
            // already been cached
            if (!Util.isEmpty(currentGnoWeblabValue) && currentGnoWeblabValue.equals(cachedGnoWeblabValue))
            {
                // Send a post trigger to submit data
                postFeatureTrigger();
            }

            // If this treatment is enabled use GNO v2
            useGNOVersion2 = "T1".equals(cachedGnoWeblabValue);
        }

        return useGNOVersion2;
    }

    /**
     * Posts a feature trigger through WeblabCsmUtils, at most once every
     * 10 minutes. The post is delayed by 30 seconds.
     */
    private static void postFeatureTrigger()
    {
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        long lastPostTimeInMillis = dataStore.getLong("gnoLastPostTriggerMillis");

        // Zero means no post has been recorded yet, or the record was removed when the treatment
        // changed. Math.abs also lets a clock that moved backwards count as elapsed: last
        // 1,000,000 and now 300,000 give 700,000, which is over 600,000, so it posts.
        if (lastPostTimeInMillis == 0
            || Math.abs(System.currentTimeMillis() - lastPostTimeInMillis) > GNO_MIN_FEATURE_TRIGGER_INTERVAL_MILLIS)
        {
            // The time is stored before the delayed post is scheduled, so calls during the 30
            // second wait do not schedule a second post.
            dataStore.putLong("gnoLastPostTriggerMillis", System.currentTimeMillis());

            Platform.Factory.getInstance().invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    WeblabCsmUtils.postFeatureTrigger("Android_ShopAppGNOV2");
                }
            }, POST_FEATURE_TRIGGER_DELAY_INTERVAL);
        }
    }

    /**
     * @return the url on the base address set in the debug settings, or the url itself when none is set
     */
    public static String getTargetUrlOverride(final String url)
    {
        final String override = Platform.Factory.getInstance().getDataStore().getString(TARGET_URL_OVERRIDE_KEY);
        if (Util.isEmpty(override))
        {
            return url;
        }
        final Uri base = Uri.parse(override);
        return Uri.parse(url).buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority())
            .build().toString();
    }

    /**
     * @return true if the menu shows the address of each web page it opens
     */
    public static boolean isUrlToastEnabled()
    {
        return Platform.Factory.getInstance().getDataStore().getBoolean(URL_TOAST_KEY, false);
    }

    /**
     * Returns the cached GNO treatment
     *
     * @return
     *     the current cached GNO treatment
     */
    private static String getCachedTreatment()
    {
        String cachedTreatment = Platform.Factory.getInstance()
            .getDataStore().getString(VALUE_CACHED_WEBLAB_TREATMENT, AppLocale.getInstance().getCurrentLocaleName());

        if (Util.isEmpty(cachedTreatment))
        {
            // Default to the control experience in case
            // no value has been cached yet
            cachedTreatment = "C";
        }

        return cachedTreatment;
    }
}
