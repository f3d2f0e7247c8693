/*
 * Shows a dismissible deals banner whose image and link come from a marketing JSON config, along
 * with static checks that decide whether it may appear. localeSpecificMarketingConfig picks the
 * config under "deal". That is its "universal" object, replaced whole by the current country's
 * entry under "localeSpecific" when one exists. canShowPrimeDayDealWithMarketingConfig gates on
 * the enabled flag, the optional prime-user flag and the start/end window, while
 * canShowPrimeDayDeals throttles display through a last-seen time kept in shared preferences.
 * updateViewWithMarketingConfig then resolves the image and redirect URIs from the chosen config
 * and loads the image with Picasso, showing the view only when the load succeeds.
 */
package com.amazon.vsearch;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.WebUtils;
import com.amazon.vsearch.dagger.A9VSDaggerModule;
import com.amazon.vsearch.weblab.ModesWeblabHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to give a view that is customizable according to a marketing
 * configuration for deals.
 * 
 */
public class PrimeDayBannerView extends FrameLayout {
    private static final String TAG = PrimeDayBannerView.class.getSimpleName();
    /**
     * Width-to-height ratio of 45 to 10 (4.5 to 1), so for instance 450 px of width pairs with 100
     * px of height.
     */
    public static final int PRIME_DAY_BANNER_WIDTH_ASPECT = 45;
    public static final int PRIME_DAY_BANNER_HEIGHT_ASPECT = 10;
    
    /**
     * This and getLastSeenKey switch on the same testing flag, so a testing session uses its own
     * preference key and the 20-second interval, never sharing state with the normal one-hour
     * throttle.
     */
    private static long getElapsedInterval() {
        return ModesWeblabHelper.isPrimeDayDealsEnabledForTesting() ?
                PRIME_DAY_TIME_ELAPSED_INTERVAL_QA : PRIME_DAY_TIME_ELAPSED_INTERVAL;
    }
    
    private static String getLastSeenKey() {
        return ModesWeblabHelper.isPrimeDayDealsEnabledForTesting() ?
                PRIME_DAY_DEAL_LAST_SEEN_QA : PRIME_DAY_DEAL_LAST_SEEN;
    }

    /**
     * Name of the shared preferences file holding the last-seen timestamps; the string constants
     * after it are key names read from the marketing JSON.
     */
    private static final String PREFERENCE_FILE_KEY = "com.amazon.mShop.search.viewit";
    private static final String PRIME_DAY_DEALS_CONFIG = "deal";
    private static final String PRIME_DAY_DEALS_UNIVERSAL_CONFIG = "universal";
    private static final String PRIME_DAY_DEALS_LOCALE_SPECIFIC_CONFIG = "localeSpecific";
    private static final String PRIME_DAY_DEALS_BANNER_IMAGE_URL = "image";
    private static final String PRIME_DAY_DEALS_PAGE_URL = "dealsPage";
    private static final String PRIME_DAY_DEAL_START_TIME = "dealsStartTime";
    private static final String PRIME_DAY_DEAL_END_TIME = "dealsEndTime";
    /**
     * Start and end times must match this pattern, including a numeric zone offset; text that
     * fails to parse is handled in isWithinConfiguredTimeInterval.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    private static final String PRIME_DAY_DEAL_ENABLED = "dealsEnabled";
    private static final String PRIME_DAY_DEAL_LAST_SEEN = "prime_day_deal_last_seen";
    private static final String PRIME_DAY_DEAL_LAST_SEEN_QA = "prime_day_deal_last_seen_qa";
    private static final String PRIME_DAY_DEAL_FOR_PRIME_USERS = "primeUsers";
    // one hour normally, 20 seconds for QA testing
    private static final long PRIME_DAY_TIME_ELAPSED_INTERVAL = 1 * 60 * 60 * 1000;
    /**
     * 20 * 1000 = 20,000 ms, against 1 * 60 * 60 * 1000 = 3,600,000 ms for the normal interval.
     */
    private static final long PRIME_DAY_TIME_ELAPSED_INTERVAL_QA = 20 * 1000;

    private ImageView mImageView;
    private Button mCloseButton;
    private Uri mImageUri;
    private Uri mRedirectUri;
    private Context mContext;
    private JSONObject mLocaleSpecificMarketingConfig;

    /**
     * Returning true also stores the current time, so the call has a side effect: a second call
     * right after a true result returns false until the interval passes again. A missing key reads
     * as 0, so the first call ever sees an elapsed time equal to the current epoch millis and
     * returns true.
     */
    public static boolean canShowPrimeDayDeals() {
        boolean canShowDeals = false;
        Context currentContext = new ContextWrapper(AndroidPlatform
                .getInstance().getApplicationContext());
        SharedPreferences preferences = currentContext.getSharedPreferences(
                PREFERENCE_FILE_KEY, Context.MODE_PRIVATE);
        long lastSeenTime = preferences.getLong(getLastSeenKey(), 0);
        Date lastSeenDate = new Date(lastSeenTime);
        Date currentDate = Calendar.getInstance().getTime();
        long timeElapsed = currentDate.getTime() - lastSeenDate.getTime();
        if (timeElapsed > getElapsedInterval()) {
            // time to show view which will
            // essentially reset the last seen time
            preferences.edit().putLong(getLastSeenKey(), currentDate.getTime())
                    .commit();
            canShowDeals = true;
        }
        return canShowDeals;
    }
    
	/**
	 * Returns null when "deal" or its "universal" object is missing. If "localeSpecific" holds an
	 * object keyed by the app locale's country code, that object replaces the universal one
	 * entirely rather than being merged; with country "DE" and a "DE" entry, keys present only in
	 * "universal" are no longer seen by callers.
	 */
	public static JSONObject localeSpecificMarketingConfig(
			JSONObject marketingConfig) {
		JSONObject localeSpecificMarketingConfig = null;

		try {
			if (marketingConfig == null
					|| !marketingConfig
							.has(PrimeDayBannerView.PRIME_DAY_DEALS_CONFIG)) {
				return localeSpecificMarketingConfig;
			} else {
				JSONObject dealsConfig = marketingConfig
						.getJSONObject(PrimeDayBannerView.PRIME_DAY_DEALS_CONFIG);
				if (dealsConfig == null
						|| !dealsConfig
								.has(PrimeDayBannerView.PRIME_DAY_DEALS_UNIVERSAL_CONFIG)) {
					return localeSpecificMarketingConfig;
				} else {
					localeSpecificMarketingConfig = dealsConfig
							.getJSONObject(PrimeDayBannerView.PRIME_DAY_DEALS_UNIVERSAL_CONFIG);
					if (dealsConfig
							.has(PRIME_DAY_DEALS_LOCALE_SPECIFIC_CONFIG)) {

						JSONObject localeSpecificConfig = dealsConfig
								.getJSONObject(PRIME_DAY_DEALS_LOCALE_SPECIFIC_CONFIG);
						// Country code of the current application locale, used as the key inside
						// the localeSpecific object.
						String country = A9VSDaggerModule
								.getSubcomponent()
								.getLocalization()
								.getCurrentApplicationLocale().getCountry();

						if (localeSpecificConfig != null
								&& localeSpecificConfig.has(country)
								&& localeSpecificConfig.getJSONObject(country) != null) {
							// Replace the locale specific marketing config
							localeSpecificMarketingConfig = localeSpecificConfig
									.getJSONObject(country);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed value, such as a non-object under one of the looked-up keys, drops even
			// a universal config already found, so callers get null.
			Log.e(TAG, "Unable to convert JSON object.", e);
			localeSpecificMarketingConfig = null;
		}
		return localeSpecificMarketingConfig;
	}

    /* Checks whether current time is within the configured start and end time. */
    private static boolean isWithinConfiguredTimeInterval(JSONObject dealsConfig) {
        boolean isWithinTimeInterval = false;
        try {
            // A missing start or end key means the deal never counts as inside the window.
            if (!dealsConfig.has(PRIME_DAY_DEAL_START_TIME)
                    || !dealsConfig.has(PRIME_DAY_DEAL_END_TIME)
                    || (dealsConfig.has(PRIME_DAY_DEAL_START_TIME) && dealsConfig.getString(PRIME_DAY_DEAL_START_TIME) == null)
                    || (dealsConfig.has(PRIME_DAY_DEAL_END_TIME) && dealsConfig.getString(PRIME_DAY_DEAL_END_TIME) == null)) {
                return isWithinTimeInterval;
            } else {
                SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                Date startTime = format.parse(dealsConfig.getString(PRIME_DAY_DEAL_START_TIME));
                Date endTime = format.parse(dealsConfig.getString(PRIME_DAY_DEAL_END_TIME));
                Date currentTime = new Date();
                // Both bounds are exclusive: at exactly the start or end millisecond the result
                // stays false.
                if (currentTime.after(startTime) && currentTime.before(endTime)) {
                    isWithinTimeInterval = true;
                }
            }
        } catch (JSONException ex) {
            // A JSON error leaves the result false, so the deal is not shown.
            Log.e(TAG, "Unable to convert JSON object.", ex);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable start or end time is treated as inside the window, so an enabled deal
            // can still show.
            isWithinTimeInterval = true;
        }
        return isWithinTimeInterval;
    }
    
    /**
     * Checks whether current time is within the configured start and end time
     * and whether prime day deals are enabled on the configured time interval.
     * 
     * @param marketingConfig
     *            JSON object containing prime day deals configuration from
     *            marketing.
     * @return true if current time is within start and end time and prime day
     *         deals are enabled on the configured time.
     */

    public static boolean canShowPrimeDayDealWithMarketingConfig(
            JSONObject marketingConfig) {
        boolean canShow = false;
        try {
            JSONObject dealsConfig = localeSpecificMarketingConfig(marketingConfig);
            if (dealsConfig != null) {
                // The prime-user restriction applies only when "primeUsers" is present and true;
                // absent or false leaves it off.
                boolean isDealsEnabledForPrime = (dealsConfig.has(PRIME_DAY_DEAL_FOR_PRIME_USERS) && dealsConfig
                        .getBoolean(PRIME_DAY_DEAL_FOR_PRIME_USERS));
                // The testing flag bypasses the login and isPrime checks, so testers see the deal
                // whatever their account.
                if (ModesWeblabHelper.isPrimeDayDealsEnabledForTesting() || !isDealsEnabledForPrime) {
                    canShow = (dealsConfig.has(PRIME_DAY_DEAL_ENABLED)
                            && dealsConfig.getBoolean(PRIME_DAY_DEAL_ENABLED) && isWithinConfiguredTimeInterval(dealsConfig));
                } else if (isDealsEnabledForPrime) {
                    // Reached only outside testing with the restriction on: the user must also be
                    // logged in and User.getUser().isPrime() must be true. The window check runs
                    // last, so date parsing is skipped when an earlier condition fails.
                    canShow = dealsConfig.has(PRIME_DAY_DEAL_ENABLED)
                            && dealsConfig.getBoolean(PRIME_DAY_DEAL_ENABLED)
                            && User.isLoggedIn() && User.getUser().isPrime()
                            && isWithinConfiguredTimeInterval(dealsConfig);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unable to convert JSON object.", e);
        }
        return canShow;
    }

    /**
     * Gets the image url from the marketing configuration.
     * 
     * @param config
     *            JSON object containing marketing configuration for a specific
     *            locale.
     * @return Image resource for prime day deals banner.
     */
    public static final String getBannerImageUrl(JSONObject config) {
        String imageUrl = null;
        try {
            // getString throws when "image" is absent, which ends in a logged error and a null
            // return; imageUri turns that null into a hidden banner.
            imageUrl = config.getString(PRIME_DAY_DEALS_BANNER_IMAGE_URL);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to convert JSON object.", e);
        }
        return imageUrl;
    }

    /**
     * Gets the deal page url from the marketing configuration.
     * 
     * @param config
     *            JSON object containing marketing configuration for a specific
     *            locale.
     * @return URL of deal page for prime day deals banner.
     */
    public static final String getDealsPageUrl(JSONObject config) {
        String dealsPageUrl = null;
        try {
            // A missing "dealsPage" gives null, which leaves taps on the banner doing nothing.
            dealsPageUrl = config.getString(PRIME_DAY_DEALS_PAGE_URL);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to convert JSON object.", e);
        }
        return dealsPageUrl;
    }

    public PrimeDayBannerView(Context context) {
        this(context, null);
    }

    public PrimeDayBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so each creation path inflates the layout and sets the
     * listeners.
     */
    public PrimeDayBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void updateViewWithMarketingConfig(JSONObject marketingConfig) {
        // Must run before the two URI helpers, which read this field rather than their argument.
        this.mLocaleSpecificMarketingConfig = localeSpecificMarketingConfig(marketingConfig);
        this.mImageUri = imageUri(marketingConfig);
        this.mRedirectUri = redirectUri(marketingConfig);
        // Without an image URL the banner is hidden at once and no load starts; the redirect URI
        // is still stored.
        if (mImageUri == null) {
            PrimeDayBannerView.this.setVisibility(View.GONE);
            return;
        }

        // The load is asynchronous, so the view keeps its current visibility until one of the
        // callbacks runs.
        Picasso.with(mImageView.getContext()).load(mImageUri.toString())
                .into(mImageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        PrimeDayBannerView.this.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        PrimeDayBannerView.this.setVisibility(View.GONE);
                    }
                });
    }

    private void initView(final Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views as children of this FrameLayout, which is what
        // lets the findViewById calls below find them.
        inflater.inflate(R.layout.banner_deals_layout, this, true);
        mImageView = (ImageView) findViewById(R.id.image_view);
        mCloseButton = (Button) findViewById(R.id.close_button);
        // A tap anywhere on the banner opens the deals page in a web view using the redirect URI
        // current at tap time, so a later updateViewWithMarketingConfig changes where taps go.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trigger webview to deals page.
                if (mRedirectUri != null) {
                    WebUtils.openWebview(mContext, mRedirectUri.toString());
                }
            }
        });
        mCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               // Hiding only changes visibility; nothing is written to preferences, so the
               // throttle in canShowPrimeDayDeals is unaffected.
               PrimeDayBannerView.this.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads mLocaleSpecificMarketingConfig, not the argument; a null config or a missing "image"
     * key yields null.
     */
    private Uri imageUri(JSONObject marketingConfig) {
        String imageUrl = mLocaleSpecificMarketingConfig == null ? null
                : PrimeDayBannerView.getBannerImageUrl(mLocaleSpecificMarketingConfig);
        return imageUrl == null ? null : Uri.parse(imageUrl);
    }

    /**
     * Same pattern as imageUri for the "dealsPage" key; a null result means taps open nothing.
     */
    private Uri redirectUri(JSONObject marketingConfig) {
        String dealsPageUrl = mLocaleSpecificMarketingConfig == null ? null
                : PrimeDayBannerView.getDealsPageUrl(mLocaleSpecificMarketingConfig);
        return dealsPageUrl == null ? null : Uri.parse(dealsPageUrl);
    }
}
