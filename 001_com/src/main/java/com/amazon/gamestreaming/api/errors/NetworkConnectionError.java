package com.amazon.gamestreaming.api.errors;

import com.amazon.fog.rtmp.ConnectionInfo;
import com.amazon.gamestreaming.api.StreamingError;

/**
 * Fatal error in network connection
 *
 */
public class NetworkConnectionError extends StreamingError {

	/**
	 * Set only by the ConnectionInfo constructor; null for the other two, and getMessage then
	 * returns just the base message.
	 */
	protected ConnectionInfo connectionInfo;

	/**
	 * Constructs the network connection error with the specified detail message.
	 */
	public NetworkConnectionError(String msg) {
		super(msg);
	}

	/**
	 * Constructs the network connection error with the specified detail message and cause.
	 */
	public NetworkConnectionError(String msg, Throwable t) {
		super(msg, t);
	}

	/**
	 * Constructs the network connection error with the specified detail message and connection
	 * information.
	 */
	public NetworkConnectionError(ConnectionInfo ci, String msg) {
		super(msg);
		connectionInfo = ci;
	}

	/**
	 * Overrides getMessage method to also output ConnectionInfo object mainly for logging
	 */
	@Override
	public String getMessage() {
		// Connection fields follow the base message in a fixed order, e.g. "refused, host: h,
		// port: 80, app: a, timeout: t, fogSessionId: s".
		StringBuilder holdStringBuilder = new StringBuilder(super.getMessage());
		if (connectionInfo != null) {
			holdStringBuilder.append(", host: ").append(connectionInfo.host);
			holdStringBuilder.append(", port: ").append(connectionInfo.port);
			holdStringBuilder.append(", app: ").append(connectionInfo.applicationName);
			holdStringBuilder.append(", timeout: ").append(connectionInfo.timeout);
			holdStringBuilder.append(", fogSessionId: ").append(connectionInfo.fogSessionId);
		}

		return holdStringBuilder.toString();
	}
}
