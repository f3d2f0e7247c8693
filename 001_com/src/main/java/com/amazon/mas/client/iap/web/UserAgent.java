/*
 * Builds an identifying string of the form label/version, followed by the Android release, SDK
 * level and device model in parentheses. The device values are read once into static fields when
 * the class loads. Only the version comes from the calling package, through create, which is the
 * only way to get an instance.
 */
package com.amazon.mas.client.iap.web;

import android.content.Context;
import android.os.Build;

import com.amazon.mas.client.common.app.ApplicationHelper;

/**
 * Generates a User Agent string that identifies the appstore and device in a consistent way
 */
public class UserAgent {
	
	private static final String androidRelease = Build.VERSION.RELEASE;
	private static final String androidSdkVersion = Integer.toString(Build.VERSION.SDK_INT);
	private static final String androidModel = Build.MODEL;
	
	private final String appstoreLabel = "Appstore";
	private final String appstoreVersion;
	
	private UserAgent(String appstoreVersion) {
		this.appstoreVersion = appstoreVersion;
	}

	@Override
	public String toString() {
		//Appstore/<version> (Android/<release>/<sdk>/<model>)
		StringBuilder s = new StringBuilder(128);
		s.append(appstoreLabel).append("/").append(appstoreVersion);
		// Example: version 1.2 on release 4.4 with SDK 19 and model X gives "Appstore/1.2
		// (Android/4.4/19/X)".
		s.append(" (Android/").append(androidRelease).append("/").append(androidSdkVersion).append("/").append(androidModel).append(")");
		return s.toString();
	}
	
	public static UserAgent create(final Context context) {
		final String versionNumber = ApplicationHelper.getSuitableVersionNameOfCurrentPackage(context);
		return new UserAgent(versionNumber);
	}

}
