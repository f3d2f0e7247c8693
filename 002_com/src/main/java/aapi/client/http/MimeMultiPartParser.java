package aapi.client.http;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

/**
 * A Mime Multipart parser. Note that this parser currently only handles the specific Mime type
 * that is used for streaming bodies and is a char CRLF-delimited streaming Mime body that is made
 * up of multiple sections. The sections are delimited by `\r\n--` + `boundary` and then followed
 * by `\r\n` + `header-key` + `:` + `header value` + `\r\n`* + `\r\n` + `section-body` (+
 * `\r\n--`)
 */
public class MimeMultiPartParser {
    private static final byte[] END_LINE = "\r\n".getBytes();
    private static final Logger LOGGER = Logger.getLogger(MimeMultiPartParser.class.getName());
    private final byte[] boundary;
    private final CompoundByteBuffer tempBuffer = new CompoundByteBuffer();
    private final Http.AsyncEventPublisher asyncEventPublisher;
    private final MimePartHandler mimePartHandler;
    private final byte[] endBoundary;
    private final List<CompletableFuture<?>> parsingFutures;
    private ParsingState state;
    private byte[] delim;
    private int delimIndex;
    private int delimStart;

    public MimeMultiPartParser(
            final String boundary,
            final MimePartHandler mimePartHandler,
            final Http.AsyncEventPublisher asyncEventPublisher) {
        this.asyncEventPublisher = asyncEventPublisher;
        // The leading CRLF belongs to the delimiter, so a body never ends with the CRLF that comes
        // before the boundary.
        this.boundary = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
        this.mimePartHandler = mimePartHandler;
        this.state = ParsingState.START;
        this.endBoundary = "--".getBytes(StandardCharsets.UTF_8);
        this.parsingFutures = new ArrayList<>(64);
        this.delimIndex = 0;
        // The first delimiter is a line end, because the START section is the line that ends the
        // opening boundary.
        this.delim = END_LINE;
    }

    /**
     * Add a new set of bytes to be parsed. (No malformed mime checks are done - such as two bytes
     * arriving and being the second half of a CRLF. These should be done at the stream level
     * instead by encoders).
     *
     * @param buffer The bytes that should be searched for the delimiter element.
     */
    public void parseBytes(final ByteBuffer buffer) {
        final byte[] array = buffer.array();
        final int limit = buffer.limit();
        int idx = buffer.position();
        int sectionStartIdx = idx;
        while (idx < limit) {
            if (delim[delimIndex] == array[idx]) {
                if (delimIndex == 0 || idx == 0) {
                    delimStart = idx;
                }
                // The whole delimiter has matched. The bytes before it form one section, and that
                // section is handed to the state machine.
                if (delimIndex == delim.length - 1) {
                    // end of a section; handle and reset indexes - section start and capture will
                    // be handled at the end of the while loop
                    tempBuffer.add(
                            ByteBuffer.wrap(
                                    buffer.array(),
                                    sectionStartIdx,
                                    delimStart - sectionStartIdx));
                    parseSection();
                    tempBuffer.clear();
                    delimIndex = 0;
                    sectionStartIdx = idx + 1;
                } else {
                    delimIndex++;
                }
            } else {
                if (delimIndex > 0) {
                    // if the delim approach fails, take care of partially captured pieces.
                    final int partialStart = idx - delimIndex;
                    if (partialStart > sectionStartIdx) {
                        tempBuffer.add(
                                ByteBuffer.wrap(
                                        array, sectionStartIdx, partialStart - sectionStartIdx));
                    }
                    tempBuffer.add(ByteBuffer.wrap(delim, 0, delimIndex));
                    sectionStartIdx = idx;
                }
                delimIndex = 0;
                delimStart = -1;
                if (delim[0] == array[idx]) {
                    delimIndex = 1;
                    delimStart = idx;
                }
            }
            idx++;
        }
        // A delimiter still partly matched at the end of the buffer is held back. Only the bytes
        // before it are kept, so a completed match won't leave delimiter bytes in the section.
        final int end = delimStart < 0 ? buffer.limit() : delimStart;
        if (sectionStartIdx < end) {
            // This changes the caller's buffer position and limit. The cast to Buffer binds the
            // call to Buffer's own position and limit methods.
            tempBuffer.add((ByteBuffer) ((Buffer) buffer).position(sectionStartIdx).limit(end));
        }
    }

    /**
     * endMessage waits for every body future and runs whether or not any of them failed.
     */
    public void completeExceptionally(final Exception e) {
        CompletableFuture.allOf(parsingFutures.toArray(new CompletableFuture[0]))
                .whenComplete(
                        (v, t) -> {
                            mimePartHandler.endMessage(e);
                        });
    }

    public void complete() {
        CompletableFuture.allOf(parsingFutures.toArray(new CompletableFuture[0]))
                .whenComplete(
                        (v, t) -> {
                            mimePartHandler.endMessage();
                        });
    }

    /**
     * The states run START, STATUS, one or more HEADER lines, an empty line, BODY, then UNKNOWN.
     * UNKNOWN either starts the next part or goes to END. Any section after END reaches the
     * default case and throws.
     */
    private void parseSection() {
        switch (state) {
            case UNKNOWN:
                state = unknownParsingState();
                delim = END_LINE;
                break;
            case START:
                // tempBuffer will be empty at the START state, ignore any data that exists
                mimePartHandler.startPart();
                state = ParsingState.STATUS;
                delim = END_LINE;
                break;
            case STATUS:
                final String status = tempBuffer.section(0, tempBuffer.size());
                mimePartHandler.status(status);
                state = ParsingState.HEADER;
                delim = END_LINE;
                break;
            case HEADER:
                final int len = tempBuffer.size();
                if (len == 0) {
                    // we just read \r\n on its own; now read the body.
                    state = ParsingState.BODY;
                    // The body may hold bare CRLFs, so only the full boundary ends it.
                    delim = boundary;
                } else {
                    delim = END_LINE;
                    final int idx = tempBuffer.indexOfByte((byte) ':');
                    // The name must not be empty. The split is at the first ':', so the value may
                    // contain more colons.
                    if (idx > 0) {
                        mimePartHandler.header(
                                tempBuffer.section(0, idx), tempBuffer.section(idx + 1, len));
                    } else {
                        LOGGER.warning(
                                "The JavaClient encountered an unparsable header when parsing a mime body part. Ignoring it. Header: "
                                        + tempBuffer.section(0, len));
                    }
                }
                break;
            case BODY:
                // The body future is kept so that complete() and completeExceptionally() can wait
                // for it.
                final CompletableFuture<?> fut = mimePartHandler.body(tempBuffer.toArray());
                parsingFutures.add(fut);
                delim = END_LINE;
                state = ParsingState.UNKNOWN;
                break;
            default:
                throw new RuntimeException("Invalid state encountered while parsing mime part: " + state);
        }
    }

    private ParsingState unknownParsingState() {
        // After a boundary, an empty line means another part follows. Anything else, such as the
        // closing "--", ends the message.
        if (tempBuffer.size() == 0) {
            // nothing else after the boundary except the line break; another part follows.
            mimePartHandler.startPart();
            return ParsingState.STATUS;
        } else {
            return ParsingState.END;
        }
    }

    enum ParsingState {
        START,
        STATUS,
        HEADER,
        BODY,
        UNKNOWN,
        END
    }
}
