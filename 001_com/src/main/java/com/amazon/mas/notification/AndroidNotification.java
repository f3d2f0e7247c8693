package com.amazon.mas.notification;

import android.app.Notification;

/**
 * An implementation of MASNotification that wraps the Android Notification class.
 *
 */
public class AndroidNotification implements MASNotification {

	private final Notification androidNotification;
	
	/**
	 * Creates an new, empty Notification.  
	 */
	public AndroidNotification() {
		this(new Notification());
	}
	
	/**
	 * Keeps the given reference without copying it. Later changes made through another holder of
	 * the same Notification show up here.
	 */
	public AndroidNotification(final Notification note) {
		androidNotification = note;
	}
	
	/**
	 * @return An Android style Notification 
	 */
	public Notification getNotification() {
		return androidNotification;
	}
}
