package aapi.client.io;

import java.io.IOException;

/**
 * Writes a value as a stream of tokens: objects of named values, lists and scalars.
 */
public interface TokenWriter {

    void startObject() throws IOException;

    void endObject() throws IOException;

    void startList() throws IOException;

    void endList() throws IOException;

    /** The name of the object's next value. */
    void writeName(String name) throws IOException;

    void writeValue(String value) throws IOException;

    void writeValue(long value) throws IOException;

    void writeValue(double value) throws IOException;

    void writeValue(boolean value) throws IOException;

    void writeNull() throws IOException;
}
