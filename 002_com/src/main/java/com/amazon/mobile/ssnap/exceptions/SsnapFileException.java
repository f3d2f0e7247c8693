package com.amazon.mobile.ssnap.exceptions;

import java.io.File;

/**
 * An exception parent class for any file system exceptions which
 * are specific to SSNAP.
 */
public class SsnapFileException extends RuntimeException {

    private final File mFile;

    public SsnapFileException(File file, String errorMsg) {
        // The absolute path is appended to the message, so file must not be null. Example: "Read
        // failed : /data/f".
        super(errorMsg + " : " + file.getAbsolutePath());
        mFile = file;
    }

    /**
     * @return the {@link File} which exhibited the error when accessed
     */
    public File getFile() {
        return mFile;
    }
}
