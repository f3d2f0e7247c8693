package com.amazon.mls.sushi.internal.writer;

import android.util.Log;

import com.amazon.mls.core.metrics.InternalMetrics;
import com.amazon.mls.sushi.internal.SushiFile;
import com.amazon.mls.sushi.internal.util.FileUtils;
import com.amazon.mls.sushi.internal.util.SafeStreamCloser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles the work of parsing and loading files used by the
 * {@link FileWriter}.
 */
public class FileWriterLoader {
    private static final String TAG = FileWriterLoader.class.getSimpleName();

    private File writerDir;

    private SushiFormatter sushiFormatter;

    /**
     * Creates a new {@link FileWriterLoader}.
     *
     * @param parentDir The parent directory of the writer directory.
     */
    public FileWriterLoader(File parentDir) {
        // Files live in the lower-cased "writer" child of parentDir.
        this.writerDir = FileUtils.getChildPath(parentDir, "writer");

        this.sushiFormatter = new SushiFormatter();

        Log.d(TAG, "Created Sushi FileWriteLoader with parentDir '"
                + parentDir.getAbsolutePath());
    }

    /**
     * @return If any file exists on disk loads it creating a writer with it.
     * Otherwise creates a new writer.
     */
    public FileWriter loadSushiWriter() {
        FileWriter fileWriter;
        try {
            // Throws if the directory cannot be created or written to. Any failure in this block
            // yields a writer that stores nothing.
            FileUtils.setupDir(writerDir);

            fileWriter = new FileWriterImpl(writerDir, loadExistingFile());
        } catch (Exception e) {
            InternalMetrics.logCounter("sushi_load_writer_failed_e", 1L);
            Log.e(TAG, "Failed to load the FileWriter for " + writerDir.getAbsolutePath(), e);
            // DummyFileWriter accepts every event and stores none, so loading never throws to the
            // caller.
            fileWriter = new DummyFileWriter();
        }

        return fileWriter;
    }

    /**
     * Handles the loading of an already existing {@link SushiFile}.
     * If there are multiple files it only uses the first one.
     *
     * @return The loaded file if any file exists, Otherwise <tt>null</tt>.
     */
    private SushiFile loadExistingFile() {
        SushiFile loadedSushiFile = null;

        File[] files = FileUtils.listFiles(writerDir);
        // listFiles yields null when the directory cannot be listed.
        if (files == null || files.length <= 0) {
            Log.d(TAG, "No previous Sushi file found");
        } else {
            if (files.length > 1) {
                // There should be only one file or none; only the first one is used.
                InternalMetrics.logCounter("sushi_write_to_file_failed_w", 1L);
            }
            // Listing order is not guaranteed, so which of several files is used is not defined.
            File existingFile = files[0];
            try {
                FileWriterNameFormatter fileWriterNameFormatter =
                        FileWriterNameFormatter.fromFileName(existingFile.getName());
                SushiFile.Builder builder = new SushiFile.Builder()
                        .withFileId(fileWriterNameFormatter.getFileId())
                        .withDestinationRegion(fileWriterNameFormatter.getRegion())
                        .withSupportFile(existingFile)
                        .withFileLength(existingFile.length());

                // Null if the content cannot be parsed. The file is then deleted, and the writer
                // starts a new file on its first write.
                loadedSushiFile = getSushiFile(builder, existingFile);
                Log.d(TAG, "Loaded previous Sushi file '" + existingFile.getAbsolutePath() + "'");
            } catch (IllegalArgumentException invalidFileNameException) {
                Log.e(TAG, String.format(Locale.US,
                        "Unexpected file name pattern found in file ring dir. Deleting it: %s",
                        existingFile.getAbsolutePath()
                ));
                // Deleting stops the same bad name from being parsed again on a later load.
                FileUtils.safelyDeleteFromDisk(existingFile);
            }
        }

        return loadedSushiFile;
    }

    /**
     * This function handles the construction of a valid {@link SushiFile}
     * based on the provided input file.
     *
     * @param builder The base information of the expected {@link SushiFile}.
     * @param file The support file from where information for the rest of
     *             the {@link SushiFile} is read.
     * @return If the file parsing succeeded and the {@link SushiFile} is valid,
     * that {@link SushiFile} instance. Otherwise <tt>null</tt>.
     */
    public SushiFile getSushiFile(SushiFile.Builder builder, File file) {
        SushiFile sushiFile = null;
        try {
            String content = parseFile(file);
            sushiFile = getSushiFileFromContent(builder, content);
        } catch (IOException | JSONException | IllegalArgumentException | SecurityException ex) {
            Log.d(TAG, String.format(
                    "Failed loading existing file. Attempting to delete path: %s",
                    file.getAbsolutePath()), ex);
            // A file that cannot be read or parsed is removed so later loads do not keep failing
            // on it.
            FileUtils.safelyDeleteFromDisk(file);
        }

        return sushiFile;
    }

    private String parseFile(File file) throws IOException, IllegalArgumentException {
        long size = file.length();
        // File.length also returns 0 for a missing file, so both cases end up here.
        if (size == 0) {
            throw new IllegalArgumentException(String.format(
                    "File doesn't exist or it is empty! Path = %s",
                    file.getAbsolutePath()
            ));
        } else if (size > sushiFormatter.getMaxFileSizeBytes()) {
            // Rejected before reading, so at most 1048576 bytes are buffered in memory.
            throw new IllegalArgumentException(String.format(
                    "File size too large. Expected at most %d but found %d!",
                    sushiFormatter.getMaxFileSizeBytes(),
                    size
            ));
        }
        InputStream inputStream = new FileInputStream(file);
        final StringBuffer fileContent = new StringBuffer("");

        // Reads in 8192-byte chunks until read returns -1.
        final byte[] buffer = new byte[8192];
        int bytesRead;

        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileContent.append(new String(buffer, 0, bytesRead, sushiFormatter.getCharset()));
            }
        } finally {
            SafeStreamCloser.close(inputStream);
        }

        return fileContent.toString();
    }

    private SushiFile getSushiFileFromContent(SushiFile.Builder builder, String content)
            throws JSONException {

        // Content that is not an open Sushi file is treated as closed.
        boolean isClosed = true;
        String fileContent = content;
        // An open file has the prefix but no suffix, and appending the suffix makes it parseable.
        // Example: {"events":[{"data":1} becomes {"events":[{"data":1}]}. A bare prefix parses to
        // zero events.
        if (content.startsWith(sushiFormatter.getFilePrefix())) {
            if (!content.endsWith(sushiFormatter.getFileSuffix())) {
                // If the file is in writing state it will still be an incomplete file
                isClosed = false;
                // Partial json
                fileContent = content + sushiFormatter.getFileSuffix();
            }
        }

        // Content without the prefix is parsed as-is. Malformed JSON throws here, and the caller
        // deletes the file.
        JSONArray rawEvents = sushiFormatter.parseSushiEntries(fileContent);

        return builder
               .withEventCount(rawEvents.length())
               .withIsClosed(isClosed)
               .build();
    }

}
