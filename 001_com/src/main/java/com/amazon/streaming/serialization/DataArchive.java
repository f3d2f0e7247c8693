/*
 * Declares labeled archive calls for float, long and nested SerializableData values, each
 * returning a value of its type.
 */
package com.amazon.streaming.serialization;

import java.io.IOException;

public interface DataArchive {
    float archive(String label, float f) throws IOException;
    long archive(String label, long l) throws IOException;
    SerializableData archive(String label, SerializableData value) throws IOException;
}
