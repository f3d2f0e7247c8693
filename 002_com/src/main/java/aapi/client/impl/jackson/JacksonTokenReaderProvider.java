package aapi.client.impl.jackson;

import aapi.client.io.TokenReader;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

/**
 * A reader of the tokens of JSON bytes, read for no request; closing it closes its parser.
 */
public class JacksonTokenReaderProvider implements AutoCloseable {

    private final JsonParser parser;

    public JacksonTokenReaderProvider(byte[] json) throws IOException {
        this.parser = JacksonImpl.JSON_FACTORY.createParser(json);
    }

    public TokenReader provide() {
        return new JacksonTokenReader(parser, null);
    }

    @Override
    public void close() throws IOException {
        parser.close();
    }
}
