package com.amazon.mls.sushi.internal.util;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Utility class added for any functionality related to Files.
 */
public class FileUtils {

    /**
     * TAG used for logging.
     */
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Append a name to the parent folder. The name is also made lower case.
     * @param parentDir The parent file.
     * @param childDirName The name to add to the parent.
     * @return The append file, it does not check or create the append file.
     */
    public static File getChildPath(File parentDir, String childDirName) {
        // Lower-casing means "Writer" and "writer" resolve to the same child path.
        return new File(parentDir, childDirName.toLowerCase(Locale.US));
    }

    /**
     * Setup a new directory. If the directory already exists fetches it.
     * If it can't create the file or the path is a file instead of a directory
     * throws an {@link IllegalArgumentException} exception.
     *
     * @param dir The directory being configured.
     * @throws IllegalArgumentException if the directory is not valid.
     */
    public static void setupDir(File dir) {
        if (!dir.exists()) {
            // A failed mkdirs is only logged. The check below then throws because the path is
            // still not a directory.
            boolean created = dir.mkdirs();
            if (!created) {
                Log.e(TAG, "Unable to create file ring directory" + dir.getAbsolutePath());
            }
        }

        // Also rejects an existing plain file or a read-only directory at this path.
        if (!dir.isDirectory() || !dir.canWrite()) {
            throw new IllegalArgumentException(
                    "The configured writer dir is not valid! Path = " + dir.getAbsolutePath()
            );
        }
    }

    /**
     * List all the files in the received directory. If a file is a directory or the
     * file does not have writing permissions it is skipped.
     * @param dir The directory to list.
     * @return An array of existing non-directory files with write permission.
     */
    public static File[] listFiles(File dir) {
        // Returns null, not an empty array, when dir is not a directory or cannot be listed, so
        // callers must check for null.
        return dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String file) {
                boolean shouldAccept = false;
                File supportFile = new File(dir, file);
                // A file removed between listing and filtering is skipped here.
                if (!supportFile.exists()) {
                    Log.w(TAG, "File does not exist, ignoring " + supportFile.getAbsolutePath());
                } else if (!supportFile.canWrite()) {
                    Log.w(TAG, "Cannot write to file, ignoring " + supportFile.getAbsolutePath());
                } else if (supportFile.isDirectory()) {
                    Log.i(TAG, "File is a directory, ignoring " + supportFile.getAbsolutePath());
                } else {
                    shouldAccept = true;
                }

                return shouldAccept;
            }
        });
    }

    /**
     * Safely delete a file without throwing an exception.
     * @param file The file to delete.
     */
    public static void safelyDeleteFromDisk(File file) {
        try {
            // Most delete failures return false rather than throwing; both outcomes are only
            // logged and never reach the caller.
            boolean result = file.delete();
            if (!result) {
                Log.d(TAG, String.format(Locale.US,
                        "Failed to delete file from disk: %s",
                        file.getAbsolutePath()
                ));
            }
        } catch (SecurityException securityException) {
            Log.d(TAG, String.format(Locale.US,
                    "Failed to delete file file from disk: %s",
                    file.getAbsolutePath()
            ), securityException);
        }
    }
}
