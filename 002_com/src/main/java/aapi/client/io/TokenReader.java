package aapi.client.io;

import java.io.IOException;

/**
 * Reads a value as a stream of tokens; after each token its name or value can be read.
 */
public interface TokenReader {

    enum Token {
        START_OBJECT, END_OBJECT, START_LIST, END_LIST, NAME, STRING, INTEGER, DECIMAL, BOOLEAN, NULL
    }

    /** The next token, or null at the end of the input. */
    Token next() throws IOException;

    /** The text of the current NAME or STRING token, or of a scalar. */
    String text() throws IOException;

    long longValue() throws IOException;

    double doubleValue() throws IOException;

    boolean booleanValue() throws IOException;

    /** What the value is read for; null when it is read for no request. */
    ParsingContext context();
}
