/*
 * Refreshes feature configuration from the device service and keeps that refresh running on a
 * periodic schedule. onHandleIntent handles three actions: a refresh that reports success or
 * failure to SchedulePeriodicWork, a schedule request, and a bootstrap that fetches only when no
 * feature config is stored yet but service configs exist. A refresh sends the last saved response
 * hash with device details, updates the locator only when the returned hash differs, and
 * broadcasts a refreshed or failed intent that carries the source intent's extras. The named
 * SharedPreferences hold the last response hash and the last poll interval used for scheduling,
 * and both values persist between runs.
 */
package com.amazon.mas.client.featureconfig;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.serviceconfig.ServiceConfig;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureConfigService extends IntentService {
	private static final Logger LOG = Logger.getLogger(FeatureConfigService.class);

	@Inject MasDsClient dsClient;
	@Inject FeatureConfigLocator featureConfigLocator;
	@Inject SecureBroadcastManager secureBroadcastManager;
	@Inject SoftwareEvaluator swEvaluator;
	@Inject DeviceInspector deviceInspector;
	@Inject AccountSummaryProvider accountSummaryProvider;
	@Inject ServiceConfigLocator serviceConfigLocator;
	/**
	 * This store holds the keys "LastSeenResponseHash" and
	 * "FeatureConfigCommand.lastPollIntervalMillis".
	 */
	@Inject @Named("featureConfigSharedPreferences") SharedPreferences featureConfigSharedPrefs;

	public FeatureConfigService() {
		// The string passed to IntentService names its worker thread, and intents are handled one
		// at a time on that thread.
		super("FeatureConfigRefreshService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(FeatureConfigService.class,
				"onHandleIntent");
		try {
			// Injection runs on every intent before any injected field is read, so the refresh and
			// schedule paths below can rely on those fields.
			DaggerAndroid.inject(this);
			final String action = intent.getAction();
            LOG.d("onHandleIntent " + action);
			if ("com.amazon.mas.client.featureconfig.REFRESH_FEATURE_CONFIG".equals(action)) {
				boolean success = false;
				try {
					success = refreshFromDeviceServiceAndBroadcast(intent);
				} finally {
					// Because this is in a finally block, an unchecked exception from the refresh
					// leaves success false, and the scheduler is still told the work failed before
					// the exception propagates.
					if (success) {
						SchedulePeriodicWork.workComplete(getApplicationContext(), createRefreshIntent());
					} else {
						SchedulePeriodicWork.workFailed(getApplicationContext(), createRefreshIntent());
					}
				}
			} else if ("com.amazon.mas.client.featureconfig.SCHEDULE_REFRESH_FEATURE_CONFIG".equals(action)) {
				scheduleRefresh();
			} else if ("com.amazon.mas.client.featureconfig.BOOTSTRAP_FEATURE_CONFIG".equals(action)) {
				// The bootstrap fetch runs only if no feature config is stored and service configs
				// are available, and its result is not reported to the scheduler.
				if (this.featureConfigLocator.isEmpty()
						&& !this.serviceConfigLocator.isEmpty()) {
					this.refreshFromDeviceServiceAndBroadcast(intent);
				}
				// If the extra is missing the default is true, so a plain bootstrap intent also
				// schedules the periodic refresh.
				final boolean schedule = intent.getBooleanExtra(
						"com.amazon.mas.client.featureconfig.BOOTSTRAP_SHOULD_SCHEDULE_EXTRA", true);
				if (schedule) {
					this.scheduleRefresh();
				}
			} else {
				LOG.d("Received unknown action");
			}
		} finally {
			Profiler.scopeEnd(methodScope);
		}
	}

	boolean refreshFromDeviceServiceAndBroadcast(final Intent srcIntent) {
		try {
			LOG.d("refresh from ds");
			// Prepare the request parameters with the clientNamespace
			final JSONObject requestJsonValue = new JSONObject();
			requestJsonValue.put("clientNamespace", "androidv2");

			// Add the previous hash to notify the service whether we've modified since the last request
			final String lastSavedResponseHash = getLastSeenResponseHash(null);
			LOG.v("Using priorResponseHash=" + lastSavedResponseHash);
			requestJsonValue.put("priorResponseHash", lastSavedResponseHash);

			requestJsonValue.put("feature", "foo");

			// Add device information to the request
			final JSONObject deviceInfo = getDeviceInfo();
			requestJsonValue.put("deviceInfo", deviceInfo);

			// Call the device service to fetch the feature configuration
			final String operationName = "getFeatureConfiguration";
			final WebResponse webResponse = dsClient.invoke(operationName, requestJsonValue);
			// If the body is not a JSON object, this throws JSONException, which is caught below
			// and ends in the failure broadcast.
			final JSONObject response = new JSONObject(webResponse.getEntityBody());
			LOG.d("Received feature config response: '%s'", response);
			LOG.d("FeatureConfig totalBytes = " + webResponse.getTotalBytes() + " (SCHEDULED)");

			// Check that a hash was returned. It could be different from the previous response, or the same.
			boolean changesDetected = true;
			String responseHash = null;
			if (response.has("responseHash")) {
				responseHash = response.getString("responseHash");
				LOG.v("Received responseHash=" + responseHash);
				changesDetected = !responseHash.equals(lastSavedResponseHash);
			}
			// If there are no differences, the locator isn't updated.
			if (!changesDetected) {
				LOG.v("No changes in feature config; we'll still broadcast");
			} else {
				featureConfigLocator.refresh(response);
			}

			// Let everyone know that our feature config has been installed.
			LOG.d("refresh succeded");
			final Intent intent = new Intent(
					"com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESHED");
			// Copying the source intent's extras lets receivers tie this broadcast to the request
			// that triggered it.
			intent.putExtras(srcIntent);
			secureBroadcastManager.sendBroadcast(intent);

			if (changesDetected) {
				// The hash is saved only after the locator refresh and the broadcast; a response
				// without a hash saves null, so the next request again sends no prior hash.
				saveLastSeenResponseHash(responseHash);
			}
			return true;
		} catch (final MasDsException e) {
			// Try again at the next scheduled refresh or bootstrap refresh
			LOG.w(e.getMessage(), e);
		} catch (final JSONException e) {
			// Try again at the next scheduled refresh or bootstrap refresh
			LOG.w(e.getMessage(), e);
		} catch (final AuthenticationException e) {
			LOG.w(e.getMessage(), e);
		}

		// Only the three caught exception types reach this point; other exceptions skip the
		// failure broadcast.
		LOG.d("refresh service failed");
		final Intent intent = new Intent(
				"com.amazon.mas.client.featureconfig.FEATURE_CONFIG_REFRESH_FAILED");
		intent.putExtras(srcIntent);
		secureBroadcastManager.sendBroadcast(intent);
		return false;
	}

    private Intent createRefreshIntent() {
        Intent refreshIntent = new Intent(getApplicationContext(), FeatureConfigService.class);
        refreshIntent.setAction("com.amazon.mas.client.featureconfig.REFRESH_FEATURE_CONFIG");
        return refreshIntent;
    }
	/**
	 * Schedules the periodic feature config refresh with the configured poll interval.
	 */
	void scheduleRefresh() {
		final Context context = getApplicationContext();

        String serviceName = "mas-device-service";
        String operationName = "getFeatureConfiguration"; 
    	final ServiceConfig serviceConfig =
                serviceConfigLocator.getByName(serviceName, operationName);

		final long pollIntervalMillis = serviceConfig.getPollIntervalMillis();
		LOG.v("pollIntervalMillis="+pollIntervalMillis);
		final Intent intent = createRefreshIntent();

		// Check whether the refresh was last scheduled with a different interval
		final long previousIntervalMillis = featureConfigSharedPrefs.getLong(
				"FeatureConfigCommand.lastPollIntervalMillis", 0L);
		LOG.v("previousIntervalMillis="+previousIntervalMillis);
		if (previousIntervalMillis != pollIntervalMillis) {
            LOG.i("Change in feature config refresh interval detected.");
            SharedPreferences.Editor featureConfigSharedPrefsEditor = featureConfigSharedPrefs.edit();
            featureConfigSharedPrefsEditor.putLong(
                    "FeatureConfigCommand.lastPollIntervalMillis",
                    pollIntervalMillis);
			featureConfigSharedPrefsEditor.commit();
			LOG.v("Calling SchedulePeriodicWork.cancelWork");
			SchedulePeriodicWork.cancelWork(context, intent);
		}
		LOG.v("Calling SchedulePeriodicWork.scheduleWork with pollIntervalMillis = " +
				pollIntervalMillis + ".");
		// The schedule call runs even when the interval is unchanged, and it passes the poll
		// interval for both time arguments.
		SchedulePeriodicWork.scheduleWork(context, intent, pollIntervalMillis, pollIntervalMillis);
	}

	/**
	 * Returns a {@link JSONObject} containing simple device information.
	 */
	protected JSONObject getDeviceInfo() {
		final Map<String, String> deviceInfo = deviceInspector.getSimpleDeviceInfo();
		// The map from deviceInspector is changed in place to add the account's device descriptor
		// ID before it is converted.
		deviceInfo.put("deviceDescriptorId",
				accountSummaryProvider.getAccountSummary().getDeviceDescriptorId());

		final TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();
		deviceInfo.put("simOperator", simOperator);
		deviceInfo.put("phoneType", Integer.toString(tm.getPhoneType()));

		// Each map entry becomes a string property of the JSON sent as deviceInfo.
		return new JSONObject(deviceInfo);
	}

	private String getLastSeenResponseHash(final String defaultValue) {
		return featureConfigSharedPrefs.getString(
				"LastSeenResponseHash", defaultValue);
	}

	private void saveLastSeenResponseHash(final String responseHash) {
		final SharedPreferences.Editor editor = featureConfigSharedPrefs.edit()
				.putString("LastSeenResponseHash", responseHash);
		// commit writes synchronously on this worker thread, so the hash is stored before the
		// method returns.
		editor.commit();
	}
}
