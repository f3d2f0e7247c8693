package com.amazon.gamestreaming.api;

/**
 * Generalized event class.
 *
 */
public class StreamingEvent {

	/**
	 * Enumeration for different event types.
	 */
	public static enum Type {
		/** The cloud server has notified the library that the user is maxed idle, and is redirecting to homescreen */
		HOME_SCREEN_ENTERED,
		/** The cloud server has notified the library that the disconnection is initiated due to a server-initiated event, e.g. the user has closed the game */
		SERVER_INITIATED_DISCONNECTION,
		/** A video frame associated with the game is received and is ready to be displayed. This event may be useful for implementers that want to hide a loading screen after a gameplay session has been started */
		FIRST_VIDEO_FRAME_RECEIVED;
	}

	/**
	 * Both fields are public and mutable, so they can be reassigned after construction.
	 */
	public Type type;
	/**
	 * Null when the single-argument constructor is used; only the two-argument constructor sets
	 * it.
	 */
	public String description;

	/**
	 * Create an event of the given type.
	 *
	 * @param t The type of event
	 */
	public StreamingEvent(Type t) {
		// The description stays null here, so readers must check it before use.
		this.type = t;
	}

	/**
	 * Create an event of the given type and description.
	 *
	 * @param t The type of event
	 * @param desc Source-specific details about the event
	 */
	public StreamingEvent(Type t, String desc) {
		this.type = t;
		this.description = desc;
	}
}
