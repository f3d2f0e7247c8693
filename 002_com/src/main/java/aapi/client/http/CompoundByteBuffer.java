package aapi.client.http;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The bytes of one section of a multipart body, gathered from the chunks that it arrives in. Added bytes are
 * copied, so a chunk's buffer may be reused once it is added.
 */
class CompoundByteBuffer {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /** Adds the buffer's remaining bytes; its position stays. */
    void add(ByteBuffer buffer) {
        final ByteBuffer view = buffer.duplicate();
        final byte[] copy = new byte[view.remaining()];
        view.get(copy);
        bytes.write(copy, 0, copy.length);
    }

    void clear() {
        bytes.reset();
    }

    int size() {
        return bytes.size();
    }

    /** The bytes from start to end, decoded as UTF-8 text and trimmed. */
    String section(int start, int end) {
        return new String(bytes.toByteArray(), start, end - start, StandardCharsets.UTF_8).trim();
    }

    /** The index of the first byte of the given value, or -1. */
    int indexOfByte(byte value) {
        final byte[] array = bytes.toByteArray();
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    byte[] toArray() {
        return bytes.toByteArray();
    }
}
