/*
 * Declares a fluent builder in which each setter returns the builder so calls chain, and build
 * wraps the result as a MASNotification.
 */
package com.amazon.mas.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * An interface representing an Android style Notification builder
 *
 */
public interface MASNotificationBuilder {

	public MASNotificationBuilder setLatestEventInfo(Context context, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent);
	public MASNotificationBuilder setTickerText(CharSequence tickerText);
	public MASNotificationBuilder setIcon(int smallIcon);
	public MASNotificationBuilder setFlags(int flags);
	/**
	 * The Android version nests the view inside the system template on newer platforms and
	 * otherwise replaces the content view.
	 */
	public MASNotificationBuilder setContentViews(RemoteViews contentViews);
	
	public MASNotification build();
}
