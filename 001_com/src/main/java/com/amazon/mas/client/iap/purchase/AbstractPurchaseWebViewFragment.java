package com.amazon.mas.client.iap.purchase;

import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for displaying the purchase dialog.
 */
public abstract class AbstractPurchaseWebViewFragment extends AbstractPurchaseFragment {

	private static final Logger LOG = IapLogger.getLogger(AbstractPurchaseWebViewFragment.class);

	private final Logger log;

	AbstractPurchaseWebViewFragment() {
		this(null);
	}

	AbstractPurchaseWebViewFragment(final Logger logger) {
		super(logger);
		// Falls back to the class logger, so log is never null.
		this.log = logger == null ? LOG : logger;
	}

    /**
     * Show the web view.
     */
    abstract void showWebView();

    /**
     * Load a URL into the web view.
     *
     * @param url URL to load
     */
    abstract void loadUrl(final String url);

    /**
     * Reload the web view.
     */
    abstract void reload();

    /**
     * onBackPressed.
     */
    abstract boolean onBackPressed();

	/**
	 * Called when a page starts loading.
	 */
	@Override
	void onPageStarted() {
		super.onPageStarted();
		// All timings share the "ShowDetailPage" group. Renaming either string changes which
		// series the event lands in.
		recordTimingEvent("ShowDetailPage", "PageStarted");
	}

    /**
     * Called when a page finishes loading.
     */
    @Override
    void onPageFinished() {
        super.onPageFinished();
        recordTimingEvent("ShowDetailPage", "PageFinished");
        // The web view is shown only once a page has finished loading.
        showWebView();
    }

    /**
     * Called when the page is ready.
     */
    void onPageReady() {
        recordTimingEvent("ShowDetailPage", "PageReady");
    }

	/**
	 * Called to update the state of the app's parental controls settings.
	 *
	 * @param enabled whether parental controls are enabled
	 */
	@Override
	void onParentalControlsEnabled(final boolean enabled) {
		final JSONObject data = new JSONObject();
		// A boolean under a non-null literal name does not fail. The catch exists only for the
		// checked exception.
		try {
			data.put("enabled", enabled);
		} catch (final JSONException e) {
			log.e("Bad value for 'enabled'.", e);
		}

		// The JSON object's string form becomes the call argument, e.g.
		// onParentalControlsEnabled({"enabled":true}).
		loadUrl(String.format("javascript:if(onParentalControlsEnabled)onParentalControlsEnabled(%s);", data));
	}

	/**
	 * Called when a purchase starts.
	 *
	 * @param started whether the purchase started
	 */
	@Override
	void onPurchaseStarted(final boolean started) {
		super.onPurchaseStarted(started);

		final JSONObject data = new JSONObject();
		try {
			data.put("started", started);
		} catch (final JSONException e) {
			log.e("Bad value for 'started'.", e);
		}

		loadUrl(String.format("javascript:if(onPurchaseStarted)onPurchaseStarted(%s);", data));
	}

	/**
	 * Called when a purchase is being processed.
	 *
	 * @param intent the intent
	 */
	@Override
	void onPurchaseProcessing(final Intent intent) {
		super.onPurchaseProcessing(intent);
		loadUrl("javascript:if(onPurchaseProcessing)onPurchaseProcessing();");
	}

	/**
	 * Called when a purchase succeeds.
	 *
	 * @param intent the intent
	 */
	@Override
    void onPurchaseSucceeded(final Intent intent) {
        super.onPurchaseSucceeded(intent);

        // Each extra is added only when present, and in its own try block, so one missing or bad
        // value does not drop the others.
        final JSONObject data = new JSONObject();
        try {
            // intent must be non-null here.
            final String val = intent.getStringExtra("com.amazon.mas.client.iap.service.billingMethod");
            if (val != null) {
                data.put("billingMethod", val);
            }
        } catch (final JSONException e) {
            log.e("Bad value for 'billingMethod'.", e);
        }

        try {
            final String val = intent.getStringExtra("com.amazon.mas.client.iap.service.startDate");
            if (val != null) {
                data.put("startDate", val);
            }
        } catch (final JSONException e) {
            log.e("Bad value for 'startDate'.", e);
        }

        try {
            final String val = intent.getStringExtra("com.amazon.mas.client.iap.service.billingDate");
            if (val != null) {
                data.put("billingDate", val);
            }
        } catch (final JSONException e) {
            log.e("Bad value for 'billingDate'.", e);
        }

        // With none of the extras present, the page receives an empty object {}.
        loadUrl(String.format("javascript:if(onPurchaseSucceeded)onPurchaseSucceeded(%s);", data));
    }

    /**
     * Called when a purchase fails.
     *
     * @param intent the intent
     */
    @Override
    void onPurchaseFailed(final Intent intent) {
        super.onPurchaseFailed(intent);
        final JSONObject data = new JSONObject();
        try {
            final String val = intent.getStringExtra("com.amazon.mas.client.iap.service.displayMessageKey");
            if (val != null) {
                data.put("displayMessageKey", val);
            }
        } catch (final JSONException e) {
            log.e("Bad value for 'displayMessageKey'.", e);
        }

        // The page receives {} when the intent has no displayMessageKey extra.
        loadUrl(String.format("javascript:if(onPurchaseFailed)onPurchaseFailed(%s);", data));
    }

	/**
	 * Called when the user completes the zeroes dialog.
	 */
	@Override
	void onZeroesDialogCompleted() {
		loadUrl("javascript:if(onZeroesDialogCompleted)onZeroesDialogCompleted();");
	}
}
