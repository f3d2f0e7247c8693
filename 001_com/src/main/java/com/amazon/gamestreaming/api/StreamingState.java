package com.amazon.gamestreaming.api;

/**
 * Indicates the lifecycle stage
 *
 */
public enum StreamingState {
	/** Cloud game library is hosted but does not perform any tasks */
	READY_TO_CONNECT,

	/** Library is attempting to reserve a game session */
	RESERVING_SESSION,

	/** Library succesfully reserved a game session */
	RESERVED_SESSION,

	/** Library is attempting to play the game after connect() */
	CONNECTING,

	/** Library is connected to a game */
	CONNECTED,

	/**
	 * Declared between CONNECTED and DISCONNECTING; ordinal() and compareTo follow declaration
	 * order, so inserting or moving constants changes them.
	 */
	INIT_AV_PIPELINE,

	/** Library is gracefully disconnecting the game */
	DISCONNECTING,

	/** Library is disconnected after successfully playing the game. I.e. the last state before returning to READY_TO_CONNECT */
	DISCONNECTED,

	/** A fatal error has occurred. Recovery is impossible */
	FATAL_ERROR;
}
