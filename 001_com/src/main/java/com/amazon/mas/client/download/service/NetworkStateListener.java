package com.amazon.mas.client.download.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.logging.Logger;

/**
 * Listens for network connectivity changes and starts the download service
 * once a network connection is available.
 */
public class NetworkStateListener extends BroadcastReceiver {

	private static final Logger LOG = Logger.getLogger(NetworkStateListener.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		LOG.i("received network connectivity changed");
	    
		boolean connected = false;
		
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without a ConnectivityManager nothing is started, and the receiver stays enabled for the
		// next broadcast.
		if (mgr != null) {
			NetworkInfo active = mgr.getActiveNetworkInfo();
			if (active != null && active.isConnected()) {
				connected = true;
			}
			// After it starts the service, the receiver disables itself, so later connectivity
			// changes are ignored until enable() is called again.
			if (connected) {
				// There is an active network connection.

				Intent bIntent = new Intent();
				// The service is started with this action.
				bIntent.setAction("com.amazon.mas.client.download.START_UP");
				bIntent.setClass(context, DownloadService.class);
				
				// Start the download service 
				context.startService(bIntent);
				
				// Disable this receiver once the download service has been started.
				disable(context);
				
			}
		}
	}
	
	/**
	 * Enables the listener
	 * 
	 */
	public static void enable(Context context) {
		
		setState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
	}
	
	/**
	 * Disables this listener
	 */
	public static void disable(Context context) {
		setState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
	}

	static void setState(Context context, int state) {

		ComponentName receiver = new android.content.ComponentName(context,
				NetworkStateListener.class);
		PackageManager pm = context.getPackageManager();
		// DONT_KILL_APP keeps the app's process running while the component state changes.
		pm.setComponentEnabledSetting(receiver, state,
				PackageManager.DONT_KILL_APP);
	}

}
