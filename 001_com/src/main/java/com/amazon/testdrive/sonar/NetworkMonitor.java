/*
 * Keeps a single shared monitor that reads connectivity from the given ConnectivityManager. When
 * start() is called on a connected Wi-Fi or Ethernet network, it asks NetworkQualifier for a
 * background qualification using the long interval.
 */
package com.amazon.testdrive.sonar;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.amazon.testdrive.sdk.domain.Stage;
import com.amazon.testdrive.sdk.internal.api.INetworkMonitor;

public class NetworkMonitor implements INetworkMonitor {

	private static Context m_context = null;
	private static INetworkMonitor instance = null;
	private final  ConnectivityManager cm;
	private final Stage stage;

	/**
	 * The first call's arguments win; later calls return the same instance and ignore their
	 * context, stage and manager.
	 */
	public static synchronized INetworkMonitor getInstance(Context context, Stage stage, ConnectivityManager cm) {
		if (instance == null) {
			// Only the application context is kept, and it is held in a static field.
			instance = new NetworkMonitor(context.getApplicationContext(), stage, cm);
		}
		return instance;
	}

	private NetworkMonitor(Context context, Stage stage, ConnectivityManager cm) {
		m_context = context;
		this.stage = stage;
		this.cm = cm;
	}

	private void tryPing() {
		if (isSupportedNetwork()) {
			Log.v("NetworkMonitor", "try to ping");
			NetworkQualifier.isNetworkQualified(m_context.getApplicationContext(), true, stage);
		}
	}

	private void initialize() {
		tryPing();
	}

	@Override
	public void start() {
		initialize();
	}

	public boolean hasInternet() {

		boolean hasInternet = false;
		try {
			// There is no null check here, so the catch below is what handles a missing active
			// network.
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			hasInternet = activeNetwork.isConnected();
		} catch (NullPointerException npe) {
			// No active network: treated as no internet.
		}
		return hasInternet;

	}

	@Override
	public boolean isSupportedNetwork() {
		boolean isSupported = false;
		// A supported network must be connected and be of type Wi-Fi or Ethernet; any other type
		// is logged by name and rejected.
		if (hasInternet()) {

			if (cm.getActiveNetworkInfo() != null) {
				int activeNetwork = cm.getActiveNetworkInfo().getType();
				if (activeNetwork == ConnectivityManager.TYPE_WIFI
						|| activeNetwork == ConnectivityManager.TYPE_ETHERNET) {
					return true;
				}
			}
			Log.v("NetworkMonitor",
					"ActiveNetwork type: " + cm.getActiveNetworkInfo().getTypeName());
		}
		return isSupported;
	}
}
