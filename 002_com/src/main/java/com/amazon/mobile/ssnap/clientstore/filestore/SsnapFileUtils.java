package com.amazon.mobile.ssnap.clientstore.filestore;

import java.io.File;

/**
 * File helpers of the file stores.
 */
final class SsnapFileUtils {

    private SsnapFileUtils() {
    }

    /**
     * Makes each of the directories, replacing a plain file that stands in the way.
     *
     * @throws IllegalStateException if one of them can't be made.
     */
    static void ensureDirectory(final File... directories) {
        for (final File directory : directories) {
            if (directory.isFile()) {
                directory.delete();
            }
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IllegalStateException("Can't create the directory " + directory);
            }
        }
    }
}
