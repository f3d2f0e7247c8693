/*
 * Stores the metrics service name and the device identifier in app preferences through
 * PreferenceUtil.
 */
package com.amazon.vsearch.giftcard.metrics.utils;

import android.content.Context;

import com.amazon.vsearch.creditcard.metrics.utils.PreferenceUtil;

import java.util.UUID;

/**
 * Static helpers for metrics related preferences.
 */
public class MetricsHelper {

	private static final String DEVICE_ID = "DEVICE_ID";

	private static final String SERVICE_NAME = "SERVICE_NAME";

	public static String getServiceName(Context context) {

		return PreferenceUtil.getPreference(context, SERVICE_NAME);
	}

	public static void setServiceName(Context context, String serviceName) {

		PreferenceUtil.savePreference(context, SERVICE_NAME, serviceName);
	}

	public static String getDeviceID(Context context) {

		String deviceID = PreferenceUtil.getPreference(context, DEVICE_ID);
		// When no identifier is stored, or the stored one is empty, generates a random UUID and
		// saves it, so later calls return the same value.
		if (deviceID == null || deviceID.length() == 0) {
			deviceID = UUID.randomUUID().toString();
			setDeviceID(context, deviceID);
		}
		return deviceID;
	}

	public static void setDeviceID(Context context, String deviceID) {

		PreferenceUtil.savePreference(context, DEVICE_ID, deviceID);
	}
}
