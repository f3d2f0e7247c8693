/*
 * Adapts a Jackson JsonParser to the client's TokenReader. next() advances the parser and maps its
 * token onto the client's Token enum. The value accessors read whatever token the parser currently
 * sits on, so they only make sense right after next() has landed on a name or scalar. The parsing
 * context is held as given and handed back unchanged; it may be null.
 */
package aapi.client.impl.jackson;

import aapi.client.io.ParsingContext;
import aapi.client.io.TokenReader;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Reads the tokens of JSON through a Jackson parser.
 */
public class JacksonTokenReader implements TokenReader {

    /**
     * Shared cursor: each next() moves it, so a name or value must be read before the following
     * next() call.
     */
    private final JsonParser parser;
    private final ParsingContext context;

    public JacksonTokenReader(JsonParser parser, ParsingContext context) {
        this.parser = parser;
        this.context = context;
    }

    @Override
    public Token next() throws IOException {
        final JsonToken token = parser.nextToken();
        // Jackson gives null once the input is exhausted, which is passed on as the end-of-input
        // signal that TokenReader defines.
        if (token == null) {
            return null;
        }
        switch (token) {
            case START_OBJECT:
                return Token.START_OBJECT;
            case END_OBJECT:
                return Token.END_OBJECT;
            case START_ARRAY:
                return Token.START_LIST;
            case END_ARRAY:
                return Token.END_LIST;
            case FIELD_NAME:
                return Token.NAME;
            case VALUE_STRING:
                return Token.STRING;
            case VALUE_NUMBER_INT:
                return Token.INTEGER;
            case VALUE_NUMBER_FLOAT:
                return Token.DECIMAL;
            // Both JSON literals become one BOOLEAN token; booleanValue() then tells true from
            // false.
            case VALUE_TRUE:
            case VALUE_FALSE:
                return Token.BOOLEAN;
            case VALUE_NULL:
                return Token.NULL;
            // Any Jackson token with no client counterpart fails the read instead of being
            // skipped.
            default:
                throw new IOException("No token of the client stands for " + token);
        }
    }

    @Override
    public String text() throws IOException {
        // On a NAME token Jackson returns the field name, on a STRING token the string's value.
        return parser.getText();
    }

    @Override
    public long longValue() throws IOException {
        return parser.getLongValue();
    }

    @Override
    public double doubleValue() throws IOException {
        return parser.getDoubleValue();
    }

    @Override
    public boolean booleanValue() throws IOException {
        return parser.getBooleanValue();
    }

    @Override
    public ParsingContext context() {
        return context;
    }
}
