package com.amazon.streaming.serialization;

import java.io.IOException;

/**
 * This interface enables serialization of data structures into continuous data streams.
 *
 */
public interface SerializableData {
	/**
	 * Implementations hand each field to the archive; the order of these calls decides the stream
	 * layout.
	 */
	void serialize(DataArchive archive) throws IOException;
}
