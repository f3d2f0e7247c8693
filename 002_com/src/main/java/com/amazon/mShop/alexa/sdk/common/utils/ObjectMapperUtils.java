/*
 * Holds a single shared, preconfigured Jackson mapper and hands out its readers and writers.
 */
package com.amazon.mShop.alexa.sdk.common.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.base.Preconditions;

/**
 * A utility class for getting a pre-configured ObjectMapper easily
 */
public final class ObjectMapperUtils {
    /**
     * Unknown JSON properties are ignored when reading, and objects without serializable
     * properties are written instead of throwing.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    private static final ObjectWriter OBJECT_WRITER = OBJECT_MAPPER.writer();
    private static final ObjectReader OBJECT_READER = OBJECT_MAPPER.reader();

    private ObjectMapperUtils() {}

    public static ObjectMapper getObjectMapper() {
        return OBJECT_MAPPER;
    }

    /**
     * forType returns a new reader bound to valueType and leaves the shared reader unchanged. A
     * null valueType throws NullPointerException before Jackson is reached.
     */
    public static ObjectReader getObjectReader(Class<?> valueType) {
        Preconditions.checkNotNull(valueType);
        return OBJECT_READER.forType(valueType);
    }

    public static ObjectWriter getObjectWriter() {
        return OBJECT_WRITER;
    }

}
