package com.amazon.mls.sushi.internal.writer;

import com.amazon.mls.core.Event;
import com.amazon.mls.core.exceptions.SerializeException;
import com.amazon.mls.sushi.internal.SushiFile;

import java.io.IOException;

/**
 * Generic interface for handling the writing to a file.
 */
public interface FileWriter {
    /**
     * The write operation will attempt to store the given {@link Event}
     * synchronously. Write errors normally represent file rotation candidates.
     * @param event The {@link Event} to serialize and store.
     *
     * @return Returns <tt>true</tt> if it succeeded, <tt>false</tt> otherwise.
     * @throws SerializeException If the event failed to serialize.
     */
    boolean write(Event event) throws SerializeException;

    /**
     * Rotate the current writer file. This operation might not succeed
     * if there are no records written.
     * @return A valid return value if the rotate was successful.
     * <tt>null</tt> indicates no file was rotated.
     * @throws IOException if the file writing operations during rotate fail.
     */
    SushiFile rotate() throws IOException;

    /**
     * Check if the current writer file is empty.
     * @return Returns <tt>true</tt> if the file has no records, <tt>false</tt> otherwise.
     */
    boolean fileIsEmpty();
}
