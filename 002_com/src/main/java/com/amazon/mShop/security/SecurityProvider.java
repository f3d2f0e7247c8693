package com.amazon.mShop.security;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.AppUtils;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Installs the Google Play Services security provider when needed and
 * records the enabled SSL protocols.
 *
 * Usage: Call "configure()" to execute this class.
 */
public class SecurityProvider {
	/**
	 * To track usage of the SecurityProvider's options.
	 */
    static class MetricLogger {

		public void recordProtocol(@NonNull final String protocol){
			// The metric name carries the API level, so counts split per level, e.g.
			// "SPU_SSLProtocol_19" with counter "TLSv1.2".
			recordCounterMetric("SPU_SSLProtocol_" + Build.VERSION.SDK_INT, protocol);
		}

		public void recordErrorOnPreTls12Device(@NonNull final String errName){
			recordCounterMetric("SPU_InstallError_PRE_TLS1_2", errName);
		}

		public  void recordErrorOnTls12Device(@NonNull final String errName){
			recordCounterMetric("SPU_InstallError_TLS1_2", errName);
		}

		public void recordOtherError(@NonNull final String errName){
			recordCounterMetric("SPU_OtherError", errName);
		}

		private void recordCounterMetric(@NonNull final String pmetMethodName,
				@NonNull final String pmetMetric){
	  		// Just a wrapper.
			final MetricsDcmWrapper metricsDcmWrapper = MetricsDcmWrapper.getInstance();
			// Every call creates and logs its own event holding a single counter of 1.0.
			final MetricEvent metricEvent = metricsDcmWrapper.createMetricEvent(pmetMethodName);
			metricEvent.addCounter(pmetMetric, 1.0);
			metricsDcmWrapper.logMetricEvent(metricEvent);
		}
	}

	static class SSLContextProxy {
		static String[] getProtocols() throws NoSuchAlgorithmException {
			return SSLContext.getDefault().getDefaultSSLParameters().getProtocols();
		}
	}

	private static final String TAG = "SecurityProvider";

	/**
	 * This flag stores whether the com.google.android.gms.security.ProviderInstaller
	 * has been enabled in the current app run.
	 */
	private static boolean isGmsSecurityProviderEnabled = false;

	private final MetricLogger metricLogger;

	public SecurityProvider() {
		this(new MetricLogger());
	}

	/**
	 * This constructor is supposed to be used by unit tests only! It allows for
	 * injecting mocks which are used to test some functionality.
	 */
	@VisibleForTesting
	SecurityProvider(final MetricLogger metricLogger) {
		this.metricLogger = metricLogger;
	}

	/**
	 * Gets the list of enabled protocols for Https.
	 * @return The current list of enabled protocols.
	 */
	@NonNull
	@VisibleForTesting
	List<String> getEnabledProtocols() throws NoSuchAlgorithmException {
		final String[] enableProtocols = SSLContextProxy.getProtocols();
		// A null array becomes an empty list. Arrays.asList gives a fixed-size view, which the
		// in-place sort in getHighestEnabledProtocol can still reorder.
		return (enableProtocols != null) ? Arrays.asList(enableProtocols) : Collections.<String>emptyList();
	}

	/**
	 * Calculates the highest enabled protocol from a list of protocols.
	 * @param enabledProtocols The list of protocols to check
	 * @return Highest enabled protocol. "" if the list is empty.
	 */
	@VisibleForTesting
	String getHighestEnabledProtocol(@NonNull final List<String> enabledProtocols) {
		String maxEnabledProtocol = "";
		if(!enabledProtocols.isEmpty()) {
			// Sorts the caller's list in place by plain string order, e.g. [TLSv1, SSLv3, TLSv1.2]
			// gives "TLSv1.2".
			Collections.sort(enabledProtocols);
			maxEnabledProtocol = enabledProtocols.get(enabledProtocols.size() - 1);
		}
		return maxEnabledProtocol;
	}

	private void logEnabledProtocols(@NonNull final String msg, @NonNull final List<String> enabledProtocols) {
	    if (DebugSettings.DEBUG_ENABLED) {
            Log.i(TAG, msg + enabledProtocols);
        }
	}

	@VisibleForTesting
	void logException(@NonNull final Exception e, @NonNull final String errName,
			final List<String> enabledProtocolsBefore,
			final boolean logToCrashManager) {
		// Metrics and crash reporting are wrapped so a failure while logging never escapes from
		// the error path itself.
		try {
			// A null list means protocols were never read for this error, so it is counted as
			// SPU_OtherError.
			if(enabledProtocolsBefore != null) {
				final String highestBeforeEnabled = getHighestEnabledProtocol(enabledProtocolsBefore);
				// String comparison: "TLSv1" and "TLSv1.1" sort before "TLSv1.2", and an empty
				// list also lands in the pre-1.2 counter.
				if (highestBeforeEnabled.compareTo("TLSv1.2") < 0) {
					metricLogger.recordErrorOnPreTls12Device(errName);
				} else {
					metricLogger.recordErrorOnTls12Device(errName);
				}
			} else {
				metricLogger.recordOtherError(errName);
			}

			Log.e(TAG, "Not an application crash.", e);

			final String msg = "Enabled protocols are: " +
					(enabledProtocolsBefore == null ? "Unknown" : enabledProtocolsBefore.toString());
			Log.i(TAG, msg);

			if (logToCrashManager) {
				// Only when the caller asks for it; Play Services not being available is counted
				// but not sent here.
				CrashDetectionHelper.getInstance().caughtException(e);
			}
		} catch (final RuntimeException runtimeE) {
			Log.e(TAG, "Exception logging failed", runtimeE);
		}
	}

    /**
	 * Returns true if the security changes should be applied.
	 *
	 * Never applied on Kindle Fire devices. Always applied below API 21;
	 * otherwise only for the beta package or debug builds.
	 */
	@VisibleForTesting
	private boolean isTaskEnabled(final Context context) {
		boolean isKindleFire = AppUtils.isKindleFire();
	    return isTaskEnabled(context, isKindleFire, android.os.Build.VERSION.SDK_INT);
	}
	
	@VisibleForTesting
	boolean isTaskEnabled(final @NonNull Context context, final boolean isKindleFire, final int androidSdkVersion) {
		// Check order matters: Kindle Fire disables it on any API level, then below API 21 it is
		// always on, then only the beta package or debug builds.
		if (isKindleFire) {
			return false;
		} else {
			if (androidSdkVersion < 21) {
				// Allow enabling with no restriction for older API
				return true;
			} else if ("com.amazon.mShop.android.beta".equals(context.getPackageName()) || DebugSettings.isDebugEnabled()) {
				// On newer API levels, enabled only for the internal beta package or debug builds.
				return true;
			}
		}

		return false;
	}

	/**
	 * Applies the security changes as needed.
	 */
	public void configure() {
		// Stays 0 if configure returns or fails before timing starts, so the logged execution time
		// is then the raw thread clock value.
		long startTime = 0;
		boolean isTaskEnabled = false;
		try {
			final Context context = AndroidPlatform.getInstance().getApplicationContext();

			isTaskEnabled = isTaskEnabled(context);

			if(!isTaskEnabled) {
				return;
			}

			if (DebugSettings.DEBUG_ENABLED) {
				// Thread CPU time, not wall time; time spent blocked in the install is not
				// counted.
				startTime = SystemClock.currentThreadTimeMillis();;
				Log.d(TAG,"startTime[" + startTime + "]");
			}

			final List<String> enabledProtocolsBefore = getEnabledProtocols();
			logEnabledProtocols("SSL protocols before SecProviderTask = ", enabledProtocolsBefore);

			try {
				ProviderInstaller.installIfNeeded(context);
				// Set only when installIfNeeded returns normally. The flag is static and nothing
				// here sets it back to false, so it reflects any instance in this process.
				isGmsSecurityProviderEnabled = true;
			} catch (GooglePlayServicesNotAvailableException gpsnae) {
				// Not-available is logged without a crash report, repairable with one; in both
				// cases protocols are still read again below.
				logException(gpsnae, "GooglePlayServicesNotAvailable", enabledProtocolsBefore, false);
			} catch (GooglePlayServicesRepairableException gpsrae) {
				logException(gpsrae, "GooglePlayServicesRepairable", enabledProtocolsBefore, true);
			}

			// Read again after the install attempt, whether it succeeded or not.
			final List<String> enabledProtocols = getEnabledProtocols();
			final String highestProtocolAfter = getHighestEnabledProtocol(enabledProtocols);
			// The protocol metric is recorded only below API 21.
			if (android.os.Build.VERSION.SDK_INT < 21) {
				metricLogger.recordProtocol(highestProtocolAfter);
			}
			logEnabledProtocols("SSL protocols after SecProviderTask = ", enabledProtocols);

		} catch (NoSuchAlgorithmException nsae) {
			// These outer catches pass null, so they always count as SPU_OtherError even if
			// protocols had been read before the failure.
			logException(nsae, "NoSuchAlgorithmException", null, true);
		} catch (final RuntimeException runE) {
			logException(runE, "RuntimeException", null, true);
		} finally {
			if (DebugSettings.DEBUG_ENABLED) {
				final long endTime = SystemClock.currentThreadTimeMillis();
				Log.d(TAG,"endTime = "+ endTime);
				Log.d(TAG,"Execution time = " + (endTime - startTime) + ", isTaskEnabled =" + isTaskEnabled);
			}
		}
	}
	
	/**
	 * Returns true if the security provider used in play services
	 * that is used to enable SSL, is enabled.
	 *
	 * Warning: Calling this before configure() is called will return
	 * 'false' always. Hence this method should be called with caution.
	 *
	 * @return true if the instance of
	 *         com.google.android.gms.security.ProviderInstaller has
	 *         been enabled.
	 */
	public static boolean isGmsSecurityProviderEnabled() {
		return isGmsSecurityProviderEnabled;
	}
}
