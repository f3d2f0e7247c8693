/*
 * Adapts a Jackson JsonGenerator to TokenWriter by forwarding each call to the generator method of
 * the same shape, so lists become JSON arrays and names become field names. It adds no checks of
 * its own. The call order must form valid JSON, with writeName before each value inside an object,
 * and the generator decides what happens otherwise. It never flushes or closes the generator, so
 * that stays with whoever created it.
 */
package aapi.client.impl.jackson;

import aapi.client.io.TokenWriter;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

/**
 * Writes tokens as JSON through a Jackson generator.
 */
public class JacksonTokenWriter implements TokenWriter {

    private final JsonGenerator generator;

    public JacksonTokenWriter(JsonGenerator generator) {
        this.generator = generator;
    }

    @Override
    public void startObject() throws IOException {
        generator.writeStartObject();
    }

    @Override
    public void endObject() throws IOException {
        generator.writeEndObject();
    }

    @Override
    public void startList() throws IOException {
        generator.writeStartArray();
    }

    @Override
    public void endList() throws IOException {
        generator.writeEndArray();
    }

    @Override
    public void writeName(String name) throws IOException {
        generator.writeFieldName(name);
    }

    @Override
    public void writeValue(String value) throws IOException {
        generator.writeString(value);
    }

    @Override
    public void writeValue(long value) throws IOException {
        generator.writeNumber(value);
    }

    @Override
    public void writeValue(double value) throws IOException {
        generator.writeNumber(value);
    }

    @Override
    public void writeValue(boolean value) throws IOException {
        generator.writeBoolean(value);
    }

    @Override
    public void writeNull() throws IOException {
        generator.writeNull();
    }
}
