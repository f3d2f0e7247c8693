/*
 * Records count metrics through the metrics factory, on the anonymous channel at normal priority.
 * Each logged event becomes one MetricEvent that carries a counter of 1 for each of four dimension
 * strings. Those strings are built from the platform name, the OS version, a derived app name and
 * the app version. The app name comes from the application information service, is shortened and
 * given suffixes, and is cached after its first success. Failures while building or recording an
 * event are logged, not thrown.
 */
package com.amazon.mShop.business.metrics.publisher;

import android.util.Log;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.Channel;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.business.metrics.BMMetricsPublisher;
import com.amazon.mShop.business.metrics.utils.AppDeviceAndCustomerInfoUtils;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class BMDCMMetricsPublisher implements BMMetricsPublisher {

	private static final String TAG = "BMDCMMetricsPublisher";
	/**
	 * Null until getAppName succeeds, then reused as is, so later changes to debug or screen state
	 * are not picked up.
	 */
	private String appName;

	private final MetricsFactory metricsFactory;

	public BMDCMMetricsPublisher() {
		metricsFactory = AndroidMetricsFactoryImpl.getInstance(AppDeviceAndCustomerInfoUtils.getAppContext());
	}

	@Override
	public void logMetricEvent(String program, String source, String eventName) {

		MetricEvent metricEvent = metricsFactory.createMetricEvent(program, source);
		// A null event from the factory ends the call after logging, so nothing is recorded.
		if (metricEvent == null) {
			Log.e(TAG, "Trying to log invalid event. ProgramName: " + program + ", SourceName: " + source
					+ ", EventName: " + eventName);
			return;
		}

		try {
			addCount(metricEvent, eventName);
			metricsFactory.record(metricEvent, Priority.NORMAL, Channel.ANONYMOUS);
		} catch (Throwable e) {
			Log.e(TAG, "Exception caught while logging metrics: ", e);
		}
	}

	private void addCount(MetricEvent metricEvent, String countName) {
		Set<String> dimensions = getDimensions();
		for (String dimension : dimensions) {
			// For example, event "Click" with dimension "osapp/13/AB" gives the counter
			// "Click/osapp/13/AB".
			String metricsName = countName + "/" + dimension;
			metricEvent.addCounter(metricsName, 1);
		}
	}

	private Set<String> getDimensions() {
		// The four prefixes differ, so the set always holds four entries.
		ImmutableSet.Builder<String> builder = ImmutableSet.builder();
		builder.add(getPlatformAppDimension());
		builder.add(getPlatformAppVersionDimension());
		builder.add(getOSAppDimension());
		builder.add(getOSAppVersionDimension());
		return builder.build();
	}

	private String getPlatformAppDimension() {
		return "platformapp" + "/" + getPlatformName() + "/" + getAppName();
	}

	private String getPlatformAppVersionDimension() {
		return "platformappV" + "/" + getPlatformName() + "/" + getAppName() + "-" + getAppVersion();
	}

	private String getOSAppDimension() {
		return "osapp" + "/" + getOSVersion() + "/" + getAppName();
	}

	private String getOSAppVersionDimension() {
		return "osappV" + "/" + getOSVersion() + "/" + getAppName() + "-" + getAppVersion();
	}

	private String getOSVersion() {
		return AppDeviceAndCustomerInfoUtils.getOsVersion("UnknownOS");
	}

	private String getAppName() {
		if (appName == null) {
			try {
				ApplicationInformation appInfoService = ShopKitProvider.getService(ApplicationInformation.class);
				String applicationName = appInfoService.getApplicationName();

				boolean isDebuggable = DebugSettings.isDebugEnabled();
				boolean isTablet = ShopKitProvider.getService(DeviceInformation.class).isLargeScreen();
				boolean isIndia = "royalStag".equals(getFlavorName());

				// An empty name and any exception both fall through to "UnknownApp", which is not
				// cached, so the lookup is retried on the next call.
				if (!Util.isEmpty(applicationName)) {
					appName = applicationName;
					// Any name starting with "AmazonBusiness" becomes "AB". Suffixes then follow
					// in a fixed order: for example, the "royalStag" flavor on a debug build and a
					// large screen gives "AB_IN_Dev_Tab".
					if (appName.startsWith("AmazonBusiness")) {
						appName = "AB";
					}
					if (isIndia) {
						appName = appName.concat("_IN");
					}
					if (isDebuggable) {
						appName = appName.concat("_Dev");
					}
					if (isTablet) {
						appName = appName.concat("_Tab");
					}
					return appName;
				}
			} catch (Throwable e) {
				Log.e(TAG, "Exception in getAppName: ", e);
			}
			Log.e(TAG, "Cannot get Application Name");
			return "UnknownApp";
		}
		return appName;
	}

	private String getAppVersion() {
		return AppDeviceAndCustomerInfoUtils.getAppVersion("UnknownVersion");
	}

	private String getFlavorName() {
		return AppDeviceAndCustomerInfoUtils.getFlavorName("UnknownFlavor");
	}

	private String getPlatformName() {
		return AppDeviceAndCustomerInfoUtils.getOsName();
	}
}
