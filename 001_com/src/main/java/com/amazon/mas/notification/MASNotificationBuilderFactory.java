package com.amazon.mas.notification;

import android.content.Context;

/**
 * A factory that allows the retrieval of a MASNotificationBuilder instance.  
 *
 */
public interface MASNotificationBuilderFactory {

	/**
	 * Get a MASNotificationBuilder instance for Android
	 * 
	 * @param context The application Context
	 * @return An Android MASNotificationBuilder instance
	 */
	public MASNotificationBuilder getNotificationBuilder(Context context);
}
