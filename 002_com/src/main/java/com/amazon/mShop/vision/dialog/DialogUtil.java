/*
 * Builds an AlertDialog.Builder with a light theme chosen by the running Android version:
 * device-default light from Ice Cream Sandwich, Holo light from Honeycomb, otherwise the platform
 * default.
 */
package com.amazon.mShop.vision.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public class DialogUtil {

	/**
	 * The themed two-argument constructor is newer API, so the version checks below guard each
	 * call.
	 */
	@SuppressLint("NewApi")
	public static AlertDialog.Builder getDialogBuilder(final Context context){
		final AlertDialog.Builder builder;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(context);
		}

		return builder;
	}
}
