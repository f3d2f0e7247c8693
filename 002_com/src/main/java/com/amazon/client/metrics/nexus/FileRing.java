package com.amazon.client.metrics.nexus;

import android.content.Context;
import android.util.Log;

import com.amazon.client.metrics.MetricEvent;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.inject.Inject;

/**
 * The File ring. You can write to this file or rotate it out.
 */
class FileRing {

    /**
     * Records the current state of the File ring. Note that these fields should be considered
     * immutable.
     */
    public class State {
        /**
         * mFileSize is the byte count of the file currently being written. mRingSizeCompressed
         * sums all ring files as they sit on disk, so gzipped files count at their compressed
         * length.
         */
        public final long mFileSize;
        public final long mRingSizeCompressed;

        public State(long fileSize, long ringSizeBytes) {
            mFileSize = fileSize;
            mRingSizeCompressed = ringSizeBytes;
        }
    }

    /**
     * There is one Writer per ring, handed out by openForWriting(). Its methods lock the FileRing.
     */
    public class Writer implements Closeable {
        /**
         * Used internally to write to the ring.
         */
        private OutputStream mOutputStream;

        /**
         * Only instantiable by a FileRing which will create an underlying file as necessary.
         *
         * @throws IOException
         */
        private Writer() throws IOException {
            initialize();
        }

        /**
         * Both counters grow by the raw byte count as soon as the bytes are buffered, before they
         * reach disk. For example, writing 100 bytes raises the file size and the ring size by 100
         * each.
         */
        public Writer write(byte[] buffer) throws IOException {
            synchronized (FileRing.this) {
                if (mOutputStream == null) {
                    initialize();
                }

                mOutputStream.write(buffer);
                mCurrentFileSize += buffer.length;
                mRingSizeCompressed += buffer.length;
                return this;
            }
        }

        @Override
        public void close() throws IOException {
            synchronized (FileRing.this) {
                if (mOutputStream != null) {
                    mOutputStream.close();
                    mOutputStream = null;
                }
            }
        }

        /**
         * Close the current file being written to if open. Gzip it if it has contents. Open a new
         * current file.
         */
        public Writer rotateRing() throws IOException {
            synchronized (FileRing.this) {
                // An empty current file is left as is, so no empty gzip file and no extra numbered
                // file are produced.
                if (mCurrentFileSize == 0) {
                    Log.w(Constants.TAG, "Tried to rotate, but current file is empty, no op");
                } else {
                    // Closing flushes the buffered bytes first, so that tryGzipFile sees the full
                    // file length.
                    try {
                        if (mOutputStream != null) {
                            mOutputStream.close();
                        }
                        tryGzipFile(mOrderedFiles.getLast());
                    } finally {
                        mCurrentFileNum++;
                        createNewFile();
                    }
                }
                return this;
            }
        }

        /**
         * Initialize a file to be used, either a new file or the last file in the ring. If in the
         * discovery phase there were no files found then we will create a new file. Otherwise, use
         * the most recent existing file.
         *
         * @throws IOException
         */
        private void initialize() throws IOException {
            // Create a new file if necessary
            if (mOrderedFiles.isEmpty()) {
                createNewFile();
            } else {
                // Otherwise use the most recent file
                final File latest = mOrderedFiles.getLast();
                // A gzipped file cannot be appended to, so writing starts on the next file number
                // instead.
                if (latest.getName().endsWith(".gz")) {
                    Log.i(Constants.TAG,
                            "Most recent file in ring is a GZIP file, creating a new file. GZIP file: " + latest.getAbsolutePath());
                    // Start a new plain file after the compressed one instead of overwriting it
                    mCurrentFileNum = getFileNum(latest) + 1;
                    createNewFile();
                } else {
                    // Reuse the latest plain file's number so that the next rotation advances from
                    // it.
                    mCurrentFileNum = getFileNum(latest);
                    FileOutputStream fos = new FileOutputStream(latest, true);
                    mOutputStream = new BufferedOutputStream(fos);
                    Log.i(Constants.TAG, "Opened file for writing: " + latest.getAbsolutePath());
                }
            }
        }

        /**
         * Create a new file named after the current file number and add it to the File ring.
         *
         * @throws IOException Thrown when the file could not be created.
         */
        private void createNewFile() throws IOException {
            // The number is zero-padded to 19 digits, enough for any non-negative long, so names
            // sort the same as their numbers. Example: 42 gives "file.0000000000000000042".
            final File newFile = new File(
                    mFileDir,
                    String.format("file.%019d", mCurrentFileNum));
            final FileOutputStream fos = new FileOutputStream(newFile);
            mOutputStream = new BufferedOutputStream(fos);
            mCurrentFileNum = getFileNum(newFile);
            mOrderedFiles.addLast(newFile);
            // The ring size is unchanged because the new file is empty.
            mCurrentFileSize = 0;
        }

        /**
         * Attempt to gzip a file. The assumption is that the raw input file does not have any
         * connections open.
         */
        private void tryGzipFile(File inputFile) {
            // The length is taken before reading and later compared with the bytes actually read,
            // so a short read counts as a failure.
            final long initialBytesExpected = inputFile.length();
            final String outputFilePath =
                    inputFile.getAbsolutePath() + ".gz";

            GZIPOutputStream gzipOutputStream = null;
            FileInputStream in = null;

            boolean gzipSuccessful = true;
            final byte[] gzipBuffer = new byte[1024];
            long inputBytesRead = 0;

            final MetricEvent gzipMetric =
                    mMetricHelper.createMetricEvent(NexusMetricHelper.MetricOperation.GZIP, mName);

            try {
                // false truncates any .gz file left over from an earlier attempt on the same file.
                FileOutputStream out = new FileOutputStream(outputFilePath, false);
                gzipOutputStream = new GZIPOutputStream(out);
                in = new FileInputStream(inputFile);
                int len;
                // read() returns -1 at end of file, which ends the loop.
                while ((len = in.read(gzipBuffer)) > 0) {
                    gzipOutputStream.write(gzipBuffer, 0 /* offset */, len);
                    inputBytesRead += len;
                }
            } catch (Exception e) {
                gzipSuccessful = false;
                Log.w(Constants.TAG, "Exception gzipping file, continuing on", e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (gzipOutputStream != null) {
                        // finish() writes out the remaining compressed data and the gzip trailer.
                        // An exception here also marks the attempt as failed.
                        gzipOutputStream.finish();
                        gzipOutputStream.close();
                    }
                } catch (Exception e) {
                    gzipSuccessful = false;
                    Log.w(Constants.TAG, "Exception gzipping file, continuing on", e);
                }
            }

            final File gzipFile = new File(outputFilePath);
            // On any exception, a missing output or a byte-count mismatch, the partial .gz is
            // removed and the raw file is kept, so no data is dropped.
            if (!gzipSuccessful || !gzipFile.exists() || inputBytesRead != initialBytesExpected) {
                gzipMetric.addCounter("Failure", 1);
                Log.w(Constants.TAG,
                        String.format(
                                "Failed to gzip file %s; total bytes written: %d; deleting failed gzip file",
                                inputFile.getName(), inputBytesRead));
                if (!gzipFile.delete()) {
                    Log.w(Constants.TAG, "Failed to delete gzip file");
                }
            } else {
                // deleteFile re-enters the FileRing lock already held here. It subtracts
                // the raw file's length and removes it from the list. The .gz is appended before
                // the next file is created, so list order still follows file numbers.
                deleteFile(inputFile);
                mOrderedFiles.addLast(gzipFile);
                mRingSizeCompressed += gzipFile.length();
                Log.i(Constants.TAG,
                        String.format(
                                "Successfully compressed file %s; original size: %d bytes; new size: %d bytes",
                                outputFilePath, inputBytesRead, gzipFile.length()));
                Log.i(Constants.TAG,
                        String.format(
                                "New ring size: %d bytes", mRingSizeCompressed));
                gzipMetric.addCounter("Success", 1);
                // The ratio is raw bytes over gzip bytes. Example: 10240 raw bytes compressed to
                // 2048 gives 5.0.
                gzipMetric
                        .addCounter("CompressionRatio", ((float) initialBytesExpected)
                                / gzipFile.length());
            }
            // The metric is recorded for both success and failure.
            mMetricHelper.record(gzipMetric);
        }
    }

    // Used to read the file number out of the file names so the files can be sorted by it.
    // Format is file.[number](.gz)
    private static final Pattern FILENAME_PATTERN = Pattern.compile("file\\.([\\d]+)(?:\\.gz)?");

    /**
     * Set once the existing files of this ring have been discovered on disk.
     */
    private volatile boolean mIsInitialized = false;

    private final Context mContext;
    private final String mName;
    private final NexusMetricHelper mMetricHelper;
    private final File mFileDir;

    /**
     * Files of the ring, ordered by file number from old to new.
     */
    private LinkedList<File> mOrderedFiles;

    /**
     * Singleton writer to the current file.
     */
    private Writer mWriter;

    /**
     * Size of the current file and of the whole ring, reported by {@link #getState()}.
     */
    private long mCurrentFileSize = 0L;
    private long mRingSizeCompressed = 0L;

    /**
     * Keep track of the next file number so we can one up what is already there.
     */
    private long mCurrentFileNum = 0L;

    /**
     * Convenience getter method for the fileNum from the filename.
     *
     * @param file File name.
     * @return The file number, 0 if the name doesn't match the pattern, or null if the file is
     * null or doesn't exist.
     */
    public static Long getFileNum(File file) {
        // A digit run beyond the long range makes Long.valueOf throw NumberFormatException.
        Long result = null;

        if (file != null && file.exists()) {
            Matcher m = FILENAME_PATTERN.matcher(file.getName());
            // A file deleted after listing yields null here rather than a number.
            result = m.matches() ? Long.valueOf(m.group(1)) : 0;
        }

        return result;
    }

    /**
     * Allows external classes to get a writer from the {@link FileRing} that allows for writing to
     * the ring and rotating the ring.
     *
     * @return Writer for writing to the file ring.
     */
    public Writer openForWriting() throws IOException {
        // Discovery runs before the lock so that the first caller builds the file list.
        ensureInitialized();
        synchronized (this) {
            if (mWriter == null) {
                mWriter = new Writer();
            }
            return mWriter;
        }
    }

    /**
     * @return Getter to the list of files wrapped up into objects.
     */
    public List<File> getFiles() {
        ensureInitialized();
        // This is the live list, so it changes as the ring rotates and deletes.
        return mOrderedFiles;
    }

    /**
     * @return The current file being written to, if one exists.
     */
    public File getCurrentFile() {
        // This requires the ring to be initialized and non-empty. getLast() throws
        // NoSuchElementException on an empty list.
        return mOrderedFiles.getLast();
    }

    /**
     * Get a snapshot of the state of the ring. This should only be used for minor optimizations as
     * the state can change at any moment without grabbing the lock. For example, it can be used to
     * skip processing a file if it is too small and doesn't seem worth processing.
     */
    public State getState() {
        return new State(mCurrentFileSize, mRingSizeCompressed);
    }

    /**
     * Delete the oldest file in the ring.
     *
     * @return True if a file was deleted.
     */
    public synchronized boolean deleteOldest() {
        // This throws NoSuchElementException when the ring holds no files.
        final File oldest = mOrderedFiles.getFirst();
        return deleteFile(oldest);
    }

    /**
     * Delete a File that is part of the File ring.
     *
     * @param fileToDelete File for deletion.
     * @return True if File deleted successfully.
     */
    public synchronized boolean deleteFile(File fileToDelete) {
        boolean deleteSuccess = false;
        // Membership uses File.equals, which compares paths.
        if (mOrderedFiles.contains(fileToDelete)) {
            // The length is read before deleting, because a deleted file reports length 0.
            final long initSize = fileToDelete.length();
            final boolean success = fileToDelete.delete();
            if (success) {
                deleteSuccess = true;
                mRingSizeCompressed -= initSize;
                mOrderedFiles.remove(fileToDelete);
                Log.i(Constants.TAG,
                        "Successfully deleted File part of the ring: "
                                + fileToDelete.getAbsolutePath());
            } else {
                Log.wtf(Constants.TAG,
                        "Failed to delete File part of the ring: "
                                + fileToDelete.getAbsolutePath());
                // The file is dropped from the list even though it stays on disk, so deleteOldest
                // moves on to the next file.
                mOrderedFiles.remove(fileToDelete);
            }
        } else {
            Log.w(Constants.TAG,
                    "Tried to delete File not part of the ring: "
                            + fileToDelete.getAbsolutePath());
        }
        return deleteSuccess;
    }

    /**
     * Ensures that the ring has an accurate local cache of the File parent directory contents.
     */
    private void ensureInitialized() {
        // mIsInitialized is volatile, so a thread that sees true also sees the list built before
        // it was set.
        if (!mIsInitialized) {
            Log.i(Constants.TAG, "File ring not initialized, initializing");
            initialize();
        }
    }

    /**
     * Interrogate the file system and find all files relevant to this File ring. This is called
     * lazily on first use.
     */
    synchronized private void initialize() {
        if (mIsInitialized) {
            return;
        }
        // Interrogate the File system for all files in this ring and sort them ascending.
        final File[] contents = mFileDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                File f = new File(dir, filename);
                if (!f.exists()) {
                    Log.w(Constants.TAG, "File does not exist, ignoring " + f.getAbsolutePath());
                    return false;
                }
                if (!f.canWrite()) {
                    Log.w(Constants.TAG, "Cannot write to file, ignoring " + f.getAbsolutePath());
                    return false;
                }
                if (f.isDirectory()) {
                    Log.i(Constants.TAG, "File is a directory, ignoring " + f.getAbsolutePath());
                    return false;
                }
                // matches() needs the whole name to fit the pattern, so names with any other
                // suffix are skipped.
                return FILENAME_PATTERN.matcher(filename).matches();
            }
        });

        // Standard sort.
        sortFileArray(contents);

        // Set the final private list to a linked list that can be iterated in file number order.
        // Builds the total size along the way.
        mOrderedFiles = new LinkedList<>();
        // The size is rebuilt from disk rather than added to earlier totals.
        mRingSizeCompressed = 0;
        for (File f : contents) {
            mRingSizeCompressed += f.length();
            mOrderedFiles.add(f);
            Log.i(Constants.TAG, "Found existing file at " + f.getAbsolutePath());
        }
        Log.i(Constants.TAG,
                String.format(
                        "Found %d files in ring, total size %d bytes", mOrderedFiles.size(),
                        mRingSizeCompressed));

        // Get the latest file size and file number so these fields can be queried without
        // having to access the disk.
        if (!mOrderedFiles.isEmpty()) {
            // The newest file sets the current size and number, whether it is plain or gzipped.
            mCurrentFileSize = mOrderedFiles.getLast().length();
            mCurrentFileNum = getFileNum(mOrderedFiles.getLast());
        }

        // This is set last so that the volatile write publishes the fully built list.
        mIsInitialized = true;
    }

    private void sortFileArray(File[] contents) {
        Arrays.sort(contents, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // A file that vanished since listing has a null number and compares as equal to
                // any other file.
                int result = 0;
                Long fileNum1 = getFileNum(f1);
                Long fileNum2 = getFileNum(f2);
                if (fileNum1 != null && fileNum2 != null) {
                    result = fileNum1.compareTo(fileNum2);
                } else {
                    Log.wtf(Constants.TAG, String.format(
                            "Unexpected failure to match file name to pattern, f1: %s, f2: %s",
                            f1.getName(), f2.getName()));
                }
                return result;
            }
        });
    }

    /**
     * Obtain a directory in which all files should be stored. If it doesn't exist, create it.
     *
     * @return The directory in which all files should be stored, or null is it doesn't exist and
     * couldn't be created.
     */
    private File getFileDir() {
        // Each ring has its own subdirectory, named after the ring, under the app's internal files
        // directory.
        File fileDir = new File(mContext.getFilesDir(), mName);
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            fileDir = null;
        }
        return fileDir;
    }

    /**
     * The constructor does not read the directory. File discovery waits until first use.
     */
    protected FileRing(Context context, NexusMetricHelper metricHelper, String name) {
        mContext = context;
        mName = name;
        mMetricHelper = metricHelper;
        mFileDir = getFileDir();
    }

    /**
     * Factory for dependency injection.
     */
    public static class Factory {
        private final Context mContext;
        private final NexusMetricHelper mMetricHelper;

        @Inject
        public Factory(Context context, NexusMetricHelper metricHelper) {
            mContext = context;
            mMetricHelper = metricHelper;
        }

        public FileRing create(String ringName) {
            return new FileRing(mContext, mMetricHelper, ringName);
        }
    }

}
