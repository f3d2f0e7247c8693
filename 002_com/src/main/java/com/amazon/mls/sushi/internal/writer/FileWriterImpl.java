package com.amazon.mls.sushi.internal.writer;

import android.util.Log;

import com.amazon.mls.core.Event;
import com.amazon.mls.core.configuration.Region;
import com.amazon.mls.core.exceptions.SerializeException;
import com.amazon.mls.core.metrics.InternalMetrics;
import com.amazon.mls.sushi.internal.SushiFile;

import java.io.File;
import java.io.IOException;

/**
 * Handles the logic for writing to a file.
 */
public class FileWriterImpl implements FileWriter {
    private static final String TAG = FileWriterImpl.class.getSimpleName();

    private SushiFile currentFile;

    private LazyFileOutputStream attachedFileOutputStream;

    private File writerDir;

    private SushiFormatter sushiFormatter;

    /**
     * Creates a new {@link FileWriterImpl} usable by the {@link FileWriterLoader}.
     *
     * @param writerDir The directory holding all the files.
     * @param existingFile The active writing file, <tt>null</tt> if this is the first file.
     */
    FileWriterImpl(File writerDir, SushiFile existingFile) {
        this.writerDir = writerDir;

        currentFile = existingFile;

        this.sushiFormatter = new SushiFormatter();

        // Appends, so new records follow the ones already in a loaded file. With a null file, the
        // first write creates a new file and stream instead.
        attachedFileOutputStream = new LazyFileOutputStream(existingFile, true);
    }

    /**
     * The write operation will attempt to store the given {@link Event}
     * synchronously. Write errors normally represent file rotation candidates.
     * @param event The {@link Event} to serialize and store.
     *
     * @return Returns <tt>true</tt> if it succeeded, <tt>false</tt> otherwise.
     * @throws SerializeException If the event failed to serialize.
     */
    @Override
    public boolean write(Event event) throws SerializeException {
        boolean isWriteSuccessful = false;
        // No file is open yet, start a new one for the event's region.
        if (currentFile == null) {
            createNewFile(event.getContext().getRegionForMarketplaceId());
        }

        // A full, closed or other-region file yields false with nothing written, which callers can
        // treat as a rotation signal.
        if (canWriteToFile(event.getContext().getRegionForMarketplaceId())) {
            // Format the event to be neatly packaged within it's Sushi representation
            String formattedEvent = formatEvent(event.serialize());
            long eventSize = formattedEvent.getBytes(sushiFormatter.getCharset()).length;

            // fileHasRoom is true when the event does not fit, so the write only happens when it
            // fits.
            if (!fileHasRoom(eventSize)) {
                isWriteSuccessful = writeToFile(formattedEvent);
                if (isWriteSuccessful) {
                    currentFile.incrementEventCount();
                } else {
                    // After a failed write, the event count is not bumped and the file is dropped,
                    // so the next write starts a fresh file.
                    deleteCurrentFile();
                }
            }
        }

        return isWriteSuccessful;
    }

    /**
     * Rotate the current writer file. This operation might not succeed
     * if there are no records written.
     * @return A valid return value if the rotate was successful.
     * <tt>null</tt> indicates no file was rotated.
     * @throws IOException if the file writing operations during rotate fail.
     */
    @Override
    public SushiFile rotate() throws IOException {
        SushiFile rotatedFile = null;

        // An open file holding at least one event is closed and returned; an already closed one
        // holding events is returned as is.
        if (shouldCloseFile()) {
            closeCurrentFile();
            rotatedFile = currentFile;
            currentFile = null;
        } else if (fileExists() && currentFile.isClosed() && currentFile.getEventCount() > 0) {
            rotatedFile = currentFile;
            currentFile = null;
        } else if (fileExists()) {
            currentFile.delete();
            currentFile = null;
        }

        return rotatedFile;
    }

    /**
     * Check if the current writer file is empty.
     * @return Returns <tt>true</tt> if the file has no records, <tt>false</tt> otherwise.
     */
    @Override
    public boolean fileIsEmpty() {
        return currentFile == null || currentFile.getEventCount() == 0;
    }

    private boolean canWriteToFile(Region region) {
        return currentFile != null
                && !currentFile.isClosed()
                && currentFile.getEventCount() < sushiFormatter.getMaxRecordCount()
                // File already exists, check we are still using the correct file.
                && currentFile.getRegion().equals(region);
    }

    // Returns true when the event does not fit in the file anymore.
    private boolean fileHasRoom(long eventSize) {
        // Reserves room for the suffix. Example: 1048576 minus 2 gives 1048574, so a 1048500-byte
        // file plus a 74-char event reaches the limit and is refused.
        return currentFile.getFileLength() + eventSize >=
                sushiFormatter.getMaxFileSizeBytes() - sushiFormatter.getFileSuffix().length();
    }

    private String formatEvent(String event) {
        String formattedEvent = sushiFormatter.formatRecord(event);
        String delimiter;
        // The first record opens the array with the prefix and later ones are joined by commas,
        // e.g. {"events":[{"data":A} then ,{"data":B}.
        if (currentFile.getEventCount() == 0) {
            delimiter = sushiFormatter.getFilePrefix();
        } else {
            delimiter = sushiFormatter.getRecordDelimiter();
        }
        return delimiter + formattedEvent;
    }

    private boolean writeToFile(String event) {
        boolean isWriteSuccessful = true;
        try {
            byte[] eventBytes = event.getBytes(sushiFormatter.getCharset());
            attachedFileOutputStream.write(eventBytes);
            // The tracked size grows only after the bytes were written.
            currentFile.addToFileSize(eventBytes.length);
        } catch (IOException ioException) {
            isWriteSuccessful = false;
            Log.e(TAG, "Writing to file failed", ioException);
            InternalMetrics.logCounter("sushi_write_to_file_failed_w", 1L);
        }
        return isWriteSuccessful;
    }

    private boolean fileExists() {
        return currentFile != null;
    }

    private boolean shouldCloseFile() {
        return currentFile != null &&
                currentFile.getEventCount() > 0 &&
                !currentFile.isClosed();
    }

    private void createNewFile(Region region) {
        FileWriterNameFormatter fileWriterFormatter = FileWriterNameFormatter.fromRegion(region);
        // Names carry id 1 and the region, so every new file for a region reuses one name.
        File supportFile = new File(writerDir, fileWriterFormatter.getFileName());

        currentFile = new SushiFile.Builder()
                .withSupportFile(supportFile)
                .withFileId(fileWriterFormatter.getFileId())
                .withFileLength(0L)
                .withEventCount(0)
                .withIsClosed(false)
                .withDestinationRegion(region)
                .build();

        // With append false, an existing file of that name is truncated on the first write.
        attachedFileOutputStream = new LazyFileOutputStream(currentFile, false);
    }

    private void closeCurrentFile() throws IOException {
        // The suffix completes the JSON, e.g. ...{"data":B}]}. Its space was reserved by
        // fileHasRoom, and a failed suffix write throws.
        if (!writeToFile(sushiFormatter.getFileSuffix())) {
            throw new IOException("Writing the file suffix failed");
        }
        currentFile.close();
        attachedFileOutputStream.close();
    }

    private void deleteCurrentFile() {
        try {
            attachedFileOutputStream.close();
        } catch (IOException ioException) {
            // Nothing can be done if closing the stream fails.
        } finally {
            // Clearing both makes the next write create a new file and stream.
            currentFile = null;
            attachedFileOutputStream = null;
        }
    }
}
