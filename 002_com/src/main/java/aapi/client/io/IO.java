package aapi.client.io;

import java.io.IOException;

/**
 * How the client's values are written and read as tokens.
 */
public interface IO {

    /** A value that writes itself. */
    interface CanSerialize {
        void $writeTo(TokenWriter writer) throws IOException;
    }

    /** Reads one value of its type. */
    interface Parser<T> {
        T parse(TokenReader reader) throws IOException;
    }
}
