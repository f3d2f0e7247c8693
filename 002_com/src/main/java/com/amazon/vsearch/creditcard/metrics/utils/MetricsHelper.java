package com.amazon.vsearch.creditcard.metrics.utils;

import android.content.Context;

import java.util.UUID;

/**
 * Reads and writes metrics identifiers kept in preferences through PreferenceUtil.
 */
public class MetricsHelper {
    private static final String SERVICE_NAME = "SERVICE_NAME";
	private static final String DEVICE_ID = "DEVICE_ID";
	
	/**
	 * Returns the service name saved in the preferences.
	 */
	public static String getServiceName(Context context){
		return PreferenceUtil.getPreference(context, SERVICE_NAME);
	}
	public static void setServiceName(Context context, String serviceName){
		PreferenceUtil.savePreference(context, SERVICE_NAME, serviceName);
	}
	
	/**
	 * Returns the device id saved in the preferences. If none is saved yet a GUID is generated and saved.
	 */
	public static String getDeviceID(Context context){
		String deviceId = PreferenceUtil.getPreference(context, DEVICE_ID);
		// A missing or empty value counts as unset. The new UUID is saved, so later calls return
		// the same id.
		if (deviceId == null || deviceId.length() == 0){
			deviceId = UUID.randomUUID().toString();
      		setDeviceID(context, deviceId);
		}
		
		return deviceId;
	}
	public static void setDeviceID(Context context, String deviceID){
		PreferenceUtil.savePreference(context, DEVICE_ID, deviceID);
	}
	

}
