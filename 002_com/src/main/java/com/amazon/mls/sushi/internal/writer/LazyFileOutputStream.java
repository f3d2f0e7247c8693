package com.amazon.mls.sushi.internal.writer;

import com.amazon.mls.sushi.internal.SushiFile;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class is just a wrapper around a {@link FileOutputStream}.
 * The difference being that the construction of the FileOutputStream object
 * happens only when file is being opened for the first time.
 */
class LazyFileOutputStream {
    private SushiFile supportFile;

    private FileOutputStream fileOutputStream;

    private boolean append;

    /**
     * Initialize a new Lazy Output Stream.
     * @param sushiFile The support file of where the output stream
     *               will be attached to.
     * @param append Whether to append to the existing file contents.
     */
    LazyFileOutputStream(SushiFile sushiFile, boolean append) {
        this.supportFile = sushiFile;

        this.append = append;
        // Nothing is opened or created until the first write, so an unused writer leaves nothing
        // on disk.
        this.fileOutputStream = null;
    }

    /**
     * Write a byte array to the file associated with this lazy output stream.
     * @param data The bytes to write into the support file.
     * @throws IOException inherited from the {@link FileOutputStream} write operation.
     */
    public void write(byte[] data) throws IOException {
        if (fileOutputStream == null && supportFile != null) {
            // Opened once and reused. With append false, the file is truncated at this point, not
            // at construction.
            fileOutputStream = new FileOutputStream(supportFile.getSupportFile(), append);
        } else if (fileOutputStream == null) {
            // A null support file makes every write fail, because the stream can never be opened.
            throw new FileNotFoundException(
                    "LazyFileOutputStream can't open a stream for a null support file."
            );
        }

        fileOutputStream.write(data);
    }

    /**
     * Closes the {@link FileOutputStream} if any is open.
     * @throws IOException If the {@link FileOutputStream} closing fails
     */
    public void close() throws IOException {
        // Does nothing when no write ever opened the stream.
        if (fileOutputStream != null) {
            fileOutputStream.close();
        }
    }
}
