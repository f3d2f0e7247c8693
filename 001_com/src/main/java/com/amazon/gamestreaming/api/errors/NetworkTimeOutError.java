package com.amazon.gamestreaming.api.errors;

import com.amazon.fog.rtmp.ConnectionInfo;

/**
 * Fatal error in network connection due to timeout
 *
 */
public class NetworkTimeOutError extends NetworkConnectionError {

	/**
	 * There is no cause-taking constructor here, unlike the parent; only message or ConnectionInfo
	 * forms exist.
	 */
	public NetworkTimeOutError(String msg) {
		super(msg);
	}

	public NetworkTimeOutError(ConnectionInfo ci, String msg) {
		super(ci, msg);
	}

}
