/*
 * Debug screen for editing, generating and storing a URL override and a cookie-value override.
 * onCreate gets the overrides store, builds the form and wires its buttons in initView, then fills
 * the two free-text fields from stored values in initOverrides; that order matters because the
 * fields are null until initView runs. Save hands only the checked fields to the store, which
 * validates and persists them. Clear removes both stored values and resets the form. The two
 * Generate buttons only fill the free-text fields; nothing is stored until Save runs with the
 * matching box checked.
 */
package com.amazon.mShop.iss.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.ui.ClearableEditText;

/**
 * ISSWebViewDebugActivity
 * Contains an editable text view for the URL to load and for the cookie value.
 * Makes the URL and cookie value available for retrieval
 */
public class ISSWebViewDebugActivity extends AmazonActivity
{
	/**
	 * Reads and writes the stored overrides; every save, clear and initial load goes through this
	 * object.
	 */
	private ISSWebViewDebugOverrides mDebugSettings;

	// Debug View Zone Items //
	private View mDebugView;
	private Button mClearButton;
	private Button mSaveButton;

	// Free Debug Zone //

	private ClearableEditText mUrlEditText;
	private CheckBox mUrlCheckBox;

	private ClearableEditText mCookieEditText;
	private CheckBox mCookieCheckBox;


	private ClearableEditText mCookieHostname;
	private ClearableEditText mCookieHttpPort;
	private ClearableEditText mCookieHttpsPort;
	private Button mGenerateCookieButton;

	private ClearableEditText mUrlDsUser;
	private ClearableEditText mUrlDsWorkspace;
	private Spinner mUrlRegionDropdown;
	private Button mGenerateUrlButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.mDebugSettings = ISSWebViewDebugOverrides.getSettings();

		initView();
		// Must follow initView, which assigns the edit texts this method writes into.
		initOverrides();

		this.setRootView(mDebugView);
	}

	private void initView()
	{

		mDebugView = View.inflate(this, R.layout.iss_webview_debug_view, null);

		//// SAVE/CLEAR BUTTONS ////
		mSaveButton = (Button) mDebugView.findViewById(R.id.iss_webview_debug_save_button);
		mSaveButton.setOnClickListener(v -> saveOverrides());

		mClearButton = (Button) mDebugView.findViewById(R.id.iss_webview_debug_clear_button);
		mClearButton.setOnClickListener(v -> clearOverrides());

		//// FORM ////
		mUrlEditText = initClearableEditText(R.id.iss_webview_debug_url_text);
		mCookieEditText = initClearableEditText(R.id.iss_webview_debug_cookie_text);

		mUrlCheckBox = (CheckBox) mDebugView.findViewById(R.id.iss_webview_debug_save_url_checkbox);
		mCookieCheckBox = (CheckBox) mDebugView.findViewById(R.id.iss_webview_debug_save_cookie_checkbox);

		//// COOKIE AUTO GENERATION ////
		mCookieHostname = initClearableEditText(R.id.iss_webview_debug_cookie_hostname);
		mCookieHttpPort = initClearableEditText(R.id.iss_webview_debug_cookie_http_port);
		mCookieHttpsPort = initClearableEditText(R.id.iss_webview_debug_cookie_https_port);

		mGenerateCookieButton = (Button) mDebugView.findViewById(R.id.iss_webview_debug_generate_cookie);
		mGenerateCookieButton.setOnClickListener(v -> generateCookie());

		//// URL AUTO GENERATION ////
		mUrlDsUser = initClearableEditText(R.id.iss_webview_debug_url_ds_user);
		mUrlDsWorkspace = initClearableEditText(R.id.iss_webview_debug_url_ds_workspace);
		mGenerateUrlButton = (Button) mDebugView.findViewById(R.id.iss_webview_debug_generate_url);
		mUrlRegionDropdown = ((Spinner) mDebugView.findViewById(R.id.iss_webview_debug_url_region));

		// Starts on the first region entry, which generateUrl later reads through getSelectedItem.
		mUrlRegionDropdown.setSelection(0);

		mGenerateUrlButton.setOnClickListener(v -> generateUrl());




	}

	private void initOverrides()
	{
		// Free Text // 
		mUrlEditText.setText(mDebugSettings.getDebugUrlOverride());
		mCookieEditText.setText(mDebugSettings.getDebugCookieValueOverride());
	}

	private void clearOverrides()
	{
		mDebugSettings.clearOverrides();
		mUrlEditText.setText("");
		mCookieEditText.setText("");

		mUrlCheckBox.setChecked(false);
		mCookieCheckBox.setChecked(false);
	}


	private void saveOverrides()
	{
		// Set when at least one override was saved
		boolean isSaved = false;

		// URL // 
		if(mUrlCheckBox.isChecked())
		{
			// The URL is trimmed before it is validated. On failure the box is unchecked, so the
			// bad value is not retried on the next save.
			if(mDebugSettings.setDebugUrlOverride(mUrlEditText.getText().toString().trim()))
			{
				isSaved = true;
			}
			else
			{
				mUrlEditText.setError("Invalid Url");
				mUrlCheckBox.setChecked(false);
			}
		}

		// COOKIE //
		if(mCookieCheckBox.isChecked())
		{
			// The cookie text is passed untrimmed; the store parses it as a cookie value and
			// rejects an empty result.
			if(mDebugSettings.setDebugCookieValueOverride(mCookieEditText.getText().toString()))
			{
				// Refills the field with the stored form, which the store URL-decodes, so typing
				// "a%20b" shows "a b" after saving.
				mCookieEditText.setText(mDebugSettings.getDebugCookieValueOverride());
				isSaved = true;
			}
			else
			{
				mCookieEditText.setError("Invalid Cookie");
				mCookieCheckBox.setChecked(false);
			}
		}

		// The toast appears if either override saved, even when the other one failed and shows an
		// error.
		if(isSaved)
		{
			Toast.makeText(this, "Overrides Saved!", Toast.LENGTH_SHORT).show();
		}
	}

	private void generateCookie()
	{

		String hostname = getTrimmedString(mCookieHostname.getText().toString());
		String httpPort = getTrimmedString(mCookieHttpPort.getText().toString());
		String httpsPort = getTrimmedString(mCookieHttpsPort.getText().toString());

		boolean isValid = true;
		// Uses &= instead of && so every field is checked and marked, even after an earlier one
		// fails.
		isValid &= checkAndMarkFieldForError(mCookieHostname, !hostname.isEmpty());
		isValid &= checkAndMarkFieldForError(mCookieHttpPort, !httpPort.isEmpty() && isNumeric(httpPort));
		isValid &= checkAndMarkFieldForError(mCookieHttpsPort, !httpsPort.isEmpty() && isNumeric(httpsPort));

		if(isValid)
		{
			// With hostname "host" and ports 80 and 443 this gives "dev:host:80:443"; it only
			// fills the cookie field and does not save it.
			mCookieEditText.setText(String.format("dev:%s:%s:%s", hostname, httpPort, httpsPort));
			mCookieEditText.setError(null);
		}

	}

	private void generateUrl()
	{
		String dsUser = getTrimmedString(mUrlDsUser.getText().toString());
		String dsWorkspace = getTrimmedString(mUrlDsWorkspace.getText().toString());
		String region = getTrimmedString(mUrlRegionDropdown.getSelectedItem().toString());

		boolean isValid = true;

		// Only the user and workspace are checked; the region comes from the spinner and is not
		// validated.
		isValid &= checkAndMarkFieldForError(mUrlDsUser, !dsUser.isEmpty()); 
		isValid &= checkAndMarkFieldForError(mUrlDsWorkspace, !dsWorkspace.isEmpty()); 

		if(isValid)
		{
			// Format URL //
			// URL is hard-coded.
			mUrlEditText.setText(
					String.format("https://devportal-%s.test.example:8443/proxy/autocomplete?auiDebug=1&ds_workspace=%s&ds_user=%s",
							region, dsWorkspace, dsUser));

			mUrlEditText.setError(null);
		}
	}

	private boolean checkAndMarkFieldForError(ClearableEditText field, boolean isVaild)
	{
		// Passing null clears an error left by an earlier failed check.
		field.setError(isVaild? null : "Invalid Input");
		return isVaild;
	}

	private boolean isNumeric(String number)
	{
		// Needs one or more digits over the whole string, so "-1" and " 80" fail, while "0" and
		// very long numbers pass because there is no range check.
		return number.matches("\\d+");
	}

	private String getTrimmedString(String text)
	{
		// Maps null to "" so the isEmpty checks in the callers cannot throw.
		return text == null ? "" : text.trim();
	}

	private ClearableEditText initClearableEditText(int resId)
	{
		ClearableEditText editText = (ClearableEditText) mDebugView.findViewById(resId);
		editText.enableClearTextButton(true);

		return editText;
	}


}
