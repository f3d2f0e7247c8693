// Stand-in for the AWS SDK's JSON reading context (README: Stand-ins): the SDK is the maker's own library.
// It walks a Jackson 1 parser and keeps the depth the unmarshallers test against.
package com.amazonaws.transform;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.IOException;

/**
 * A JSON parser with its current token and depth. The depth of a field is the number of objects and
 * arrays open around it; a start token counts the containers around it, an end token one less than
 * those, so an object's unmarshaller ends on its own end token.
 */
public class JsonUnmarshallerContext {
    private final JsonParser parser;
    private int open;
    public JsonToken currentToken;

    public JsonUnmarshallerContext(JsonParser parser) {
        this.parser = parser;
    }

    public JsonToken nextToken() throws IOException {
        currentToken = parser.nextToken();
        if (currentToken == JsonToken.START_OBJECT || currentToken == JsonToken.START_ARRAY) {
            open++;
        } else if (currentToken == JsonToken.END_OBJECT || currentToken == JsonToken.END_ARRAY) {
            open--;
        }
        return currentToken;
    }

    public JsonToken getCurrentToken() {
        return currentToken;
    }

    public int getCurrentDepth() {
        if (currentToken == JsonToken.START_OBJECT || currentToken == JsonToken.START_ARRAY
                || currentToken == JsonToken.END_OBJECT || currentToken == JsonToken.END_ARRAY) {
            return open - 1;
        }
        return open;
    }

    /** Whether the current token is the field {@code name} of the object that began at {@code depth}. */
    public boolean testExpression(String name, int depth) throws IOException {
        return currentToken == JsonToken.FIELD_NAME && getCurrentDepth() == depth + 1
                && name.equals(parser.getCurrentName());
    }

    /** The current token's text (a field's name, or a value); null for a JSON null. */
    public String readText() throws IOException {
        return currentToken == JsonToken.VALUE_NULL ? null : parser.getText();
    }
}
