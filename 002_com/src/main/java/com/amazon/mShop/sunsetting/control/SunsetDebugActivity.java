/*
 * Lets a user pick, for each of the three sunset config downloads, either the production or the
 * debug url, and enter one refresh interval. On save, the choices go into the
 * "sunsetSharedPreferences" store under the same keys the downloader service reads, so later
 * downloads use them. onCreate inflates the layout and stores each url in its radio button's tag.
 * The click listener later reads those tags back from the checked buttons.
 */
package com.amazon.mShop.sunsetting.control;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.sunsetting.R;
import com.amazon.mShop.util.AppUtils;

public class SunsetDebugActivity extends AmazonActivity {

	private RadioGroup mRulesEnvironmentGroup;

	private RadioGroup mBlackDaysEnvironmentRadioGroup;
	private RadioGroup mVersionUpdateEnvironmentRadioGroup;

	private EditText mRefreshIntervalEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = View.inflate(this,
				R.layout.activity_sunset_debug, (ViewGroup) null);

		pushView(contentView);

		Button btnGetLocation = (Button) contentView.findViewById(R.id.btn_save);

		mRulesEnvironmentGroup = (RadioGroup) contentView.findViewById(R.id.group_radio_rules);
		mVersionUpdateEnvironmentRadioGroup = (RadioGroup) contentView.findViewById(R.id.group_radio_common_config);
		mBlackDaysEnvironmentRadioGroup = (RadioGroup) contentView.findViewById(R.id.group_radio_black_days);
		mRefreshIntervalEditText = (EditText) contentView.findViewById(R.id.et_config_refresh_interval);

		// Each radio button carries the config url it selects
		contentView.findViewById(R.id.rbtn_sunset_config_prod_url).setTag(getString(R.string.urlSunsetConfigProd));
		contentView.findViewById(R.id.rbtn_sunset_config_debug_url).setTag(getString(R.string.urlSunsetConfigDebug));

		contentView.findViewById(R.id.rbtn_version_update_config_prod_url).setTag(getString(R.string.urlVersionUpdateConfigProd));
		contentView.findViewById(R.id.rbtn_version_update_config_debug_url).setTag(getString(R.string.urlVersionUpdateConfigDebug));

		contentView.findViewById(R.id.rbtn_black_days_prod_url).setTag(getString(R.string.urlBlackDaysConfigProd));
		contentView.findViewById(R.id.rbtn_black_days_debug_url).setTag(getString(R.string.urlBlackDaysConfigDebug));

		// The listener is attached only after every radio tag is set, because onClick takes each
		// url from the checked button's tag.
		btnGetLocation.setOnClickListener(mClickListener);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {


		@Override
		public synchronized void onClick(View view) {

			// The checked id is looked up inside its own group, and the string form of that
			// button's tag becomes the url to store.
			String configUrl = mRulesEnvironmentGroup.findViewById(mRulesEnvironmentGroup.getCheckedRadioButtonId()).getTag().toString();
			String configBlackDaysUrl = mBlackDaysEnvironmentRadioGroup.findViewById(mBlackDaysEnvironmentRadioGroup.getCheckedRadioButtonId()).getTag().toString();
			// Entered in seconds, stored in millis
			Long configRefreshInterval;
			try {
				// An input of 60 becomes 60000. Empty or non-numeric text throws
				// NumberFormatException, and the click then ends with nothing saved and the app
				// left running.
				configRefreshInterval = (Long.parseLong(mRefreshIntervalEditText.getText().toString())*1000);
			} catch (NumberFormatException e) {
				return;
			}
			String commonUpdateVersionUrl = mVersionUpdateEnvironmentRadioGroup.findViewById(mVersionUpdateEnvironmentRadioGroup.getCheckedRadioButtonId()).getTag().toString();

			// Preferences are written before AppUtils.exitApp is called, so the new values are
			// already in place when it runs.
			saveToSharedPreferences(configUrl, configBlackDaysUrl, commonUpdateVersionUrl, configRefreshInterval);

            AppUtils.exitApp();
		}
	};

    private void saveToSharedPreferences(String configUrl, String configBlackDaysUrl,
                                         String commonUpdateVersionUrl, Long configRefreshInterval) {

		SharedPreferences prefs = getSharedPreferences("sunsetSharedPreferences",
                MODE_PRIVATE);

		SharedPreferences.Editor edit = prefs.edit();

		edit.putString("sunsetConfigUrl", configUrl);
		edit.putString("sunsetConfigBlackDaysUrl", configBlackDaysUrl);
        edit.putString("sunsetConfigVersionUpdateUrl", commonUpdateVersionUrl);
		// The one interval is written under all three refresh keys, so the sunset, black days and
		// version update files share it afterwards. It replaces the service's separate defaults of
		// one day, one week and one day.
		edit.putLong("sunsetConfigRefreshInterval", configRefreshInterval);
		edit.putLong("sunsetBlackDaysConfigRefreshInterval", configRefreshInterval);
        edit.putLong("sunsetVersionUpdateConfigRefreshInterval", configRefreshInterval);
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		edit.apply();
	}

}
