/*
 * Wraps an input stream and adds up the number of bytes each read call returns. When a read
 * reports end of stream (-1), it calls the optional listener instead of counting. Only the two
 * read overloads count bytes; read(byte[]) reaches the three-argument overload through
 * FilterInputStream, but bytes passed over by skip are not counted.
 */
package com.amazon.mobile.mash.connections;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

class ByteCountingInputStream extends FilterInputStream {

    private long mCount;
    private final StreamListener mStreamListener;

    interface StreamListener {
        void onDrained();
    }


    ByteCountingInputStream(InputStream in, StreamListener streamListener) {
        super(in);

        // The check has to come after super(in), because the superclass call must be the first
        // statement; a null stream is still rejected before the object can be used.
        Objects.requireNonNull(in, "InputStream cannot be null");

        mCount = 0;
        mStreamListener = streamListener;
    }

    @Override
    public int read() throws IOException {
        int result = super.read();

        if (result == -1) {
            drained();
        } else {
            mCount += 1;
        }

        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int result = super.read(buffer, byteOffset, byteCount);

        if (result == -1) {
            drained();
        } else {
            mCount += result;
        }

        return result;
    }

    private void drained() {
        if (mStreamListener != null) {
            mStreamListener.onDrained();
        }
    }

}
