package com.amazon.mShop.appstore.underground;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.localeswitch.LocaleSwitchActivity;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.util.BuildUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mShop.weblab.RedstoneWeblabInitializationListener;
import com.amazon.mShop.weblab.RedstoneWeblabInitializedException;
import com.amazon.mShop.weblab.Weblab;

/**
 * Singleton that decides whether underground branding is shown, and tracks locale switches and
 * weblab initialization so the cached weblab value is refreshed only when it can be read.
 */
public class UndergroundUtils implements LocaleSwitchActivity.LocaleSwitchListener, RedstoneWeblabInitializationListener {

	private static String PREFS_NAME = "UndergroundBrandingPref";
	private static String WEBLAB_KEY = "UndergroundWeblab_";
	private static String TREATMENT_1 = "T1";
	private static String TAG = UndergroundUtils.class.getSimpleName();

	private Context mContext = null;
	private boolean mInProgress = false;
	private boolean mIsRedstoneWeblabInitialized = false;

	private UndergroundUtils()
	{
		mContext = AndroidPlatform.getInstance().getApplicationContext();
		LocaleUtils.addLocaleSwitchListener(this);
		try
		{
			// The exception is taken to mean the weblab controller is already initialized, so the
			// flag is set here instead of waiting for the callback.
			RedstoneWeblabController.getInstance().addInitializationListener(this);
		}
		catch(RedstoneWeblabInitializedException ex)
		{
			mIsRedstoneWeblabInitialized = true;
		}
	}

	@Override
	public void onRedstoneWeblabInitialized()
	{
		mIsRedstoneWeblabInitialized = true;
	}

	@Override
	public void onLocaleSwitch(String fromLocale, String toLocale)
	{
		// After a locale switch no refresh is scheduled until onRedstoneWeblabInitialized is
		// called again.
		mIsRedstoneWeblabInitialized = false;
	}

	public static UndergroundUtils getInstance()
	{
        	return Holder.INSTANCE;
	}

	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily
	 * and, by class initialization rules, only once.
	 */
	private static class Holder {
        	static final UndergroundUtils INSTANCE = new UndergroundUtils();
  	}

	public boolean shouldShowUndergroundBranding()
	{
		// Checks short-circuit in this order; the last one may start a background write, so it
		// runs only when the first three pass.
		return !BuildUtils.isPreload(mContext)
				&& getUndergroundBrandingAvailableInBuild()
				&& getUndergroundBrandingAvailableInCurrentLocale()
				&& checkLaunchWeblabActivationFromSharedPreferencesIfAny();
	}

	/*
	 * Gets the underground branding availability from build.
	 */
	private boolean getUndergroundBrandingAvailableInBuild()
	{
		boolean availableInBuild = mContext.getResources().getBoolean(R.bool.config_underground_branding_enabled_in_build);
		return availableInBuild;
	}
	

	/*
	 * Gets the underground branding availability from the config file
	 */
	private boolean getUndergroundBrandingAvailableInCurrentLocale()
	{
		boolean availableInCurrentLocale = ConfigUtils.isEnabled(R.string.config_underground_branding_enabled);
		return availableInCurrentLocale;
	}

	/*
	 * For locales behind a weblab, returns the weblab value cached in the Shared Pref and schedules a refresh
	 * of that cached value; otherwise returns the locale config value.
	 */
	private boolean checkLaunchWeblabActivationFromSharedPreferencesIfAny()
	{
		boolean enabled = false;
		// For es_ES and it_IT the answer comes from the cached value, which defaults to false, so
		// the first call on a device returns false even under T1; the refresh scheduled below only
		// affects later calls.
		if(isUndergroundBrandingBehindWeblab(AppLocale.getInstance().getCurrentLocaleName()))
		{
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences settings = mContext.getSharedPreferences(UndergroundUtils.PREFS_NAME, 0);
			enabled = settings.getBoolean(buildWeblabKeyForSharedPref(AppLocale.getInstance().getCurrentLocaleName()), false);

			if(DebugSettings.DEBUG_ENABLED)
				Log.d(TAG, "The weblab value currently stored in Shared Pref is: " + enabled);

			//Update the associated weblab treatment for this locale in the Shared Pref
			checkAndUpdateLaunchWeblabActivationInSharedPref(AppLocale.getInstance().getCurrentLocaleName());
		}
		else
		{
			// Same config check already made in shouldShowUndergroundBranding.
			enabled = getUndergroundBrandingAvailableInCurrentLocale();
		}

		return enabled;
	}

	/**
	 * This method returns the treatment assignment (true or false) depending on the weblab value
	 */
	private boolean getWeblabValue(String currentLocale)
	{
		boolean weblabValue = false;
		// Both locales read the same weblab; any other locale gives false.
		if(currentLocale.equals("es_ES"))
		{
			weblabValue = UndergroundUtils.TREATMENT_1
					.equalsIgnoreCase(Weblab.MSHOP_UNDERGROUND_EXPANSION.getWeblab().getTreatmentAssignment());
		}
		else if(currentLocale.equals("it_IT"))
		{
			weblabValue = UndergroundUtils.TREATMENT_1
					.equalsIgnoreCase(Weblab.MSHOP_UNDERGROUND_EXPANSION.getWeblab().getTreatmentAssignment());
		}

		if(DebugSettings.DEBUG_ENABLED)
			Log.d(TAG, "Value of the weblab: "+ Boolean.toString(weblabValue));

		return weblabValue;
	}

	/**
	 * This method returns whether this marketplace branding is behind Weblab
	 * @param currentLocale - locale name
	 */
	private boolean isUndergroundBrandingBehindWeblab(String currentLocale)
	{
		boolean behindWeblab = false;
		//If there are corresponding weblabs added, then add them here so they get checked for activation
		if(currentLocale.equals("es_ES") || currentLocale.equals("it_IT"))
		{
			behindWeblab = true;
		}
		return behindWeblab;
	}

	/**
	 * Build a weblab key corresponding to the current marketplace for shared preference lookup
	 */
	private String buildWeblabKeyForSharedPref(String currentLocale)
	{
		// For example, locale "es_ES" gives the key "UndergroundWeblab_es_ES".
		String weblabKeyForCurrentMarketPlace = UndergroundUtils.WEBLAB_KEY + currentLocale;
		if(DebugSettings.DEBUG_ENABLED)
			Log.d(TAG, "Weblab key "+ weblabKeyForCurrentMarketPlace);

		return weblabKeyForCurrentMarketPlace;
	}

	/**
	 * This method updates the weblab value for the current marketplace in the shared preference for future references
	 */
	private void checkAndUpdateLaunchWeblabActivationInSharedPref(String currentLocale)
	{
		// At most one refresh task is started at a time, and only after the weblab is initialized.
		if(isUndergroundBrandingBehindWeblab(currentLocale) && !mInProgress && mIsRedstoneWeblabInitialized)
		{
			mInProgress = true;
			new UpdateWeblabInSharedPrefTask().execute(currentLocale);
		}
	}

	/**
	 * Async task to update the weblab assignment in Shared Preference.
	 */
	private class UpdateWeblabInSharedPrefTask extends AsyncTask <String, Void, Void>
	{

		@Override
		protected Void doInBackground(String... params)
		{
			SharedPreferences settings = mContext.getSharedPreferences(UndergroundUtils.PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			
			if(DebugSettings.DEBUG_ENABLED)
				Log.d(TAG, "Updating the weblab value in shared pref");

			editor.putBoolean(buildWeblabKeyForSharedPref(params[0]), getWeblabValue(params[0]));

			// commit writes synchronously on the background thread; mInProgress is cleared only
			// after the write, so a new refresh can start after it.
			editor.commit();
			mInProgress = false;
			return null;
		}

	}

}
