package com.amazon.rio.j2me.common.rsc;

import java.io.IOException;

/**
 * could not read a valid resource header
 */
public class BadRscHeaderException extends IOException {
    private static final long serialVersionUID = 1L;

    /**
     * Subclasses IOException so stream-reading callers can catch it along with other read
     * failures.
     */
    public BadRscHeaderException(String msg) {
        super(msg);
    }
};
