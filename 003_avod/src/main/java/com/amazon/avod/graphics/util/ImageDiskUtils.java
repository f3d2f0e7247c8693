/*
 * Resolves folders under the app's internal cache directory for image storage, and deletes files
 * or whole directory trees. getImageCachePath builds cache-dir/.AmazonInstantVideo/Thumbnails
 * through getInternalStoragePath. That method passes the joined path to ensureMediaDirectory, so
 * the folder exists and holds a .nomedia marker before callers use it. deleteFile removes a tree
 * depth-first, and on failure it logs the read/write/execute flags of the path and its parent.
 */
package com.amazon.avod.graphics.util;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.avod.acos.StorageHelper;
import com.amazon.avod.util.DLog;
import com.amazon.avod.util.DataUnit;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;

public class ImageDiskUtils {
    /**
     * Android's media scanner looks for a file with this name, and it leaves a folder holding one
     * out of media indexing.
     */
    public static final String NOMEDIA_FILE = ".nomedia";

    private static final String DIRECTORY_DELIMITER = File.separator;
    private static final String AVOD_DOWNLOADS_FOLDER = ".AmazonInstantVideo";
    private static final String AVOD_IMAGE_CACHE_FOLDER =
            AVOD_DOWNLOADS_FOLDER + DIRECTORY_DELIMITER + "Thumbnails";

    private static StorageHelper sStorageHelper = StorageHelper.getInstance();

    private ImageDiskUtils() {
        // Static Utility
    }

    /**
     * Holds three low-disk severity levels and a byte cutoff list. Positions 0, 1 and 2 of the
     * list line up with those severity values: no limit, 2 megabytes and 512 kilobytes.
     */
    public static class LowDiskParams {
        public static final int severityNone  = 0;
        public static final int severityWarn  = 1;
        public static final int severityError = 2;

        public static final ImmutableList<Long> bytesCutoff =
            ImmutableList.<Long>builder()
              .add(Long.MAX_VALUE                  )
              .add(DataUnit.MEGABYTES.toBytes(2.0f))
              .add(DataUnit.KILOBYTES.toBytes(512.0f))
              .build();
    }

    public static String getImageCachePath(final Context context) {
        return getInternalStoragePath(context, AVOD_IMAGE_CACHE_FOLDER);
    }

    public static String getInternalStoragePath(final Context context, final String directory) {
        return ensureMediaDirectory(getInternalRootPath(context) + DIRECTORY_DELIMITER + directory);
    }

    public static String getInternalRootPath(final Context context) {
        final File dir = context.getCacheDir();
        return dir.getAbsolutePath();
    }

    /**
     * Creates the directory and its parents if they are missing, then an empty .nomedia file
     * inside it. A failure in either step is only logged, and the absolute path is returned either
     * way.
     */
    public static String ensureMediaDirectory(final String path) {
        final File dir = new File(path);
        /* Set up a directory and nomedia file */
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                DLog.log("Created directory ", dir.getAbsolutePath());
            }
        }

        File noMedia = new File(dir.getAbsolutePath() + DIRECTORY_DELIMITER + NOMEDIA_FILE);
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (final IOException e) {
                DLog.log("Unable to create the ", NOMEDIA_FILE, " file: ", e.getMessage());
            }
        }

        return dir.getAbsolutePath();
    }

    /**
     * Returns true for a null or empty path and for a path that does not exist. For a directory,
     * each entry is deleted first by recursion, and a failing child does not stop the rest. The
     * directory itself is still tried afterwards, and any failure anywhere makes the result false.
     */
    public static boolean deleteFile(final String filePath) {
        boolean filesDeletedSuccessfully = true;

        if (TextUtils.isEmpty(filePath)) {
            return filesDeletedSuccessfully;
        }

        final File file = new File(filePath);
        if (file.exists()) {
            // Delete the directory and its contents.
            if (file.isDirectory()) {
                final String[] directoryContents = file.list();

                // list() returns null when the directory cannot be read, so the method stops here
                // without deleting anything.
                if (null == directoryContents) {
                    DLog.error("File list is empty for directory: ", filePath);
                    return false;
                }

                for (final String item : directoryContents) {
                    final String itemPath = filePath + DIRECTORY_DELIMITER + item;
                    if (!deleteFile(itemPath)) {
                        filesDeletedSuccessfully = false;
                    }
                }
            }

            if (!file.delete()) {
                filesDeletedSuccessfully = false;
            }

            if (!filesDeletedSuccessfully) {
                DLog.error("Unable to delete: ", filePath);

                DLog.errorf("Permissions: %s, Parent Permissions: %s",
                        getPermissionsForFile(file),
                        file.getParentFile() != null ? getPermissionsForFile(file.getParentFile()) : null);
                DLog.error("If permissions are good, there is likely an open stream to the file somewhere...");
            }
        }
        return filesDeletedSuccessfully;
    }

    /**
     * Renders access as three characters; for example, a readable, writable, non-executable file
     * gives "rw-".
     */
    private static String getPermissionsForFile(final File f) {
        return String.format("%c%c%c", f.canRead() ? 'r' : '-', f.canWrite() ? 'w' : '-',
                f.canExecute() ? 'x' : '-');
    }

}
