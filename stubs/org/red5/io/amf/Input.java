// Stand-in for Red5's Input (README: Stand-ins): the game-streaming server and its RTMP client are not
// rebuilt here; no connection is ever made.
package org.red5.io.amf;

import org.apache.mina.core.buffer.IoBuffer;
import org.red5.io.utils.ObjectMap;

import java.nio.charset.StandardCharsets;

/** Reads AMF0 values from a buffer. */
public class Input {
    private static final byte NUMBER = 0;
    private static final byte BOOLEAN = 1;
    private static final byte STRING = 2;
    private static final byte OBJECT = 3;
    private static final byte NULL = 5;
    private static final byte UNDEFINED = 6;
    private static final byte MIXED_ARRAY = 8;
    private static final byte END_OF_OBJECT = 9;

    private final IoBuffer mBuf;

    public Input(IoBuffer buf) {
        mBuf = buf;
    }

    /** The next value: a number, boolean, string, null, or a map of an object or mixed array. */
    public Object readValue() {
        byte type = mBuf.get();
        switch (type) {
            case NUMBER:
                return mBuf.getDouble();
            case BOOLEAN:
                return mBuf.get() != 0;
            case STRING:
                return readString();
            case NULL:
            case UNDEFINED:
                return null;
            case MIXED_ARRAY:
                mBuf.getInt();
                return readProperties();
            case OBJECT:
                return readProperties();
            default:
                throw new IllegalStateException("Unsupported AMF0 type " + type);
        }
    }

    private String readString() {
        byte[] bytes = new byte[mBuf.getUnsignedShort()];
        mBuf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private ObjectMap<String, Object> readProperties() {
        ObjectMap<String, Object> map = new ObjectMap<>();
        while (true) {
            String key = readString();
            if (key.isEmpty() && mBuf.get(mBuf.position()) == END_OF_OBJECT) {
                mBuf.get();
                return map;
            }
            map.put(key, readValue());
        }
    }
}
