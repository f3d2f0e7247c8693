// Stand-in for the AWS SDK's string stream (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.util;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

/** A string's UTF-8 bytes as a stream. */
public class StringInputStream extends ByteArrayInputStream {
    public StringInputStream(String string) throws UnsupportedEncodingException {
        super(string.getBytes("UTF-8"));
    }
}
