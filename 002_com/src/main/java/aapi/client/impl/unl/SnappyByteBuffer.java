package aapi.client.impl.unl;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Optional;

/**
 * Gathers the chunks of a snappy-framed body into whole frames, so each buffer it hands on can be decoded by
 * itself: every one starts with the stream's identifier frame, and a frame cut between chunks waits for its
 * rest. A frame is a type byte and a three-byte little-endian length, then that many bytes.
 */
public class SnappyByteBuffer {

    private static final int HEADER = 4;
    private static final int STREAM_IDENTIFIER = 0xff;

    private final ByteArrayOutputStream held = new ByteArrayOutputStream();
    private byte[] streamIdentifier;

    /** The whole frames that the bytes held so far and the chunk make, or empty while none is whole. */
    public synchronized Optional<ByteBuffer> bufferIfRequired(ByteBuffer chunk) {
        final ByteBuffer view = chunk.duplicate();
        final byte[] bytes = new byte[view.remaining()];
        view.get(bytes);
        held.write(bytes, 0, bytes.length);

        final byte[] all = held.toByteArray();
        int whole = 0;
        while (whole + HEADER <= all.length) {
            final int length = (all[whole + 1] & 0xff) | (all[whole + 2] & 0xff) << 8 | (all[whole + 3] & 0xff) << 16;
            if (whole + HEADER + length > all.length) {
                break;
            }
            if ((all[whole] & 0xff) == STREAM_IDENTIFIER && streamIdentifier == null) {
                streamIdentifier = Arrays.copyOfRange(all, whole, whole + HEADER + length);
            }
            whole += HEADER + length;
        }
        if (whole == 0) {
            return Optional.empty();
        }
        held.reset();
        held.write(all, whole, all.length - whole);

        final ByteArrayOutputStream frames = new ByteArrayOutputStream();
        if (streamIdentifier != null && (all[0] & 0xff) != STREAM_IDENTIFIER) {
            frames.write(streamIdentifier, 0, streamIdentifier.length);
        }
        frames.write(all, 0, whole);
        return Optional.of(ByteBuffer.wrap(frames.toByteArray()));
    }
}
