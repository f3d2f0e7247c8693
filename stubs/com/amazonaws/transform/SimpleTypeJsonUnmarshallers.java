// Stand-in for the AWS SDK's scalar JSON unmarshallers (README: Stand-ins): the SDK is the maker's own library.
package com.amazonaws.transform;

/** Read the current token's value; a JSON null gives null. */
public class SimpleTypeJsonUnmarshallers {
    public static class StringJsonUnmarshaller implements Unmarshaller<String, JsonUnmarshallerContext> {
        private static final StringJsonUnmarshaller INSTANCE = new StringJsonUnmarshaller();

        public String unmarshall(JsonUnmarshallerContext context) throws Exception {
            return context.readText();
        }

        public static StringJsonUnmarshaller getInstance() {
            return INSTANCE;
        }
    }

    public static class IntegerJsonUnmarshaller implements Unmarshaller<Integer, JsonUnmarshallerContext> {
        private static final IntegerJsonUnmarshaller INSTANCE = new IntegerJsonUnmarshaller();

        public Integer unmarshall(JsonUnmarshallerContext context) throws Exception {
            String text = context.readText();
            return text == null ? null : Integer.valueOf(text);
        }

        public static IntegerJsonUnmarshaller getInstance() {
            return INSTANCE;
        }
    }

    public static class LongJsonUnmarshaller implements Unmarshaller<Long, JsonUnmarshallerContext> {
        private static final LongJsonUnmarshaller INSTANCE = new LongJsonUnmarshaller();

        public Long unmarshall(JsonUnmarshallerContext context) throws Exception {
            String text = context.readText();
            return text == null ? null : Long.valueOf(text);
        }

        public static LongJsonUnmarshaller getInstance() {
            return INSTANCE;
        }
    }

    public static class DoubleJsonUnmarshaller implements Unmarshaller<Double, JsonUnmarshallerContext> {
        private static final DoubleJsonUnmarshaller INSTANCE = new DoubleJsonUnmarshaller();

        public Double unmarshall(JsonUnmarshallerContext context) throws Exception {
            String text = context.readText();
            return text == null ? null : Double.valueOf(text);
        }

        public static DoubleJsonUnmarshaller getInstance() {
            return INSTANCE;
        }
    }
}
