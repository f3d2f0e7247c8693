/*
 * Models an untyped JSON-like value tree. parse turns a TokenReader's tokens into Obj, List,
 * Primitive or Ref nodes, recursing into nested values, and every node writes itself back through
 * $writeTo to a TokenWriter. toString serializes through that same path into JSON with Jackson,
 * and equality and hashing are defined on that text. An object whose "resource" field is an object
 * holding "url" is wrapped as a Ref, which keeps the reader's ParsingContext so promised can later
 * ask it for entities of a given type.
 */
package aapi.client.core.types;

import aapi.client.core.ErrorType;
import aapi.client.core.untyped.Entity;
import aapi.client.io.IO;
import aapi.client.io.ParsingContext;
import aapi.client.io.TokenReader;
import aapi.client.io.TokenWriter;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

/**
 * A value of an entity whose type the client does not know: an object, a list, a scalar, or a reference to
 * another resource. A reference is an object with a "resource" object that has a "url"; it also names the
 * entities of that resource which the same answer brings, under "identity" and "types" or as "promises" of a
 * "type" and an "identity" each.
 */
public abstract class Node implements IO.CanSerialize, ErrorType {

    /**
     * Lets Node be passed wherever an IO.Parser is expected; it reads one value by calling parse.
     */
    public static final IO.Parser<Node> PARSER = Node::parse;

    private static final JsonFactory JSON = new JsonFactory();

    /**
     * Package-private, so the value kinds can only be extended inside this package.
     */
    Node() {
    }

    /** Reads one value; references read for a request take their promised entities from its answer. */
    public static Node parse(TokenReader reader) throws IOException {
        // Pulls the first token and leaves the rest to read, which consumes the tokens of one
        // whole value, nested ones included.
        return read(reader, reader.next());
    }

    private static Node read(TokenReader reader, TokenReader.Token token) throws IOException {
        // A null token is turned into an IOException, so parse never returns null.
        if (token == null) {
            throw new IOException("No value to read");
        }
        switch (token) {
            case START_OBJECT:
                final Obj.Builder object = Obj.builder();
                // Each member must be a NAME token followed by its value. The value's first token
                // is read here and handed to read, so a nested object or list is consumed before
                // the next name.
                for (TokenReader.Token next = reader.next(); next != TokenReader.Token.END_OBJECT; next = reader.next()) {
                    if (next != TokenReader.Token.NAME) {
                        throw new IOException("A name was expected, not " + next);
                    }
                    final String name = reader.text();
                    object.add(name, read(reader, reader.next()));
                }
                final Obj obj = object.build();
                // The check runs after the whole object is built, nested fields included:
                // {"resource":{"url":"/a"}} becomes a Ref, while {"resource":"/a"} stays an Obj
                // because its resource is not an object.
                return isReference(obj) ? new Ref(obj, reader.context()) : obj;
            case START_LIST:
                final List.Builder list = List.builder();
                // Unlike the object loop, the token read here is itself the item's first token, so
                // it is passed to read as is.
                for (TokenReader.Token next = reader.next(); next != TokenReader.Token.END_LIST; next = reader.next()) {
                    list.add(read(reader, next));
                }
                return list.build();
            case STRING:
                return new Primitive(reader.text());
            case INTEGER:
                // Integers are kept as long and decimals as double, which decides how they are
                // written back and compared.
                return new Primitive(reader.longValue());
            case DECIMAL:
                return new Primitive(reader.doubleValue());
            case BOOLEAN:
                return new Primitive(reader.booleanValue());
            case NULL:
                return new Primitive(null);
            default:
                throw new IOException("A value was expected, not " + token);
        }
    }

    private static boolean isReference(Obj obj) {
        final Optional<Node> resource = obj.get("resource");
        // A nested value already wrapped as a Ref reports isObject as false, so it does not count
        // as the resource object.
        return resource.isPresent() && resource.get().isObject() && resource.get().get("url").isPresent();
    }

    public boolean isObject() {
        return false;
    }

    public boolean isList() {
        return false;
    }

    public boolean isRef() {
        return false;
    }

    /** The value at the path of names below this object, if every step is there. */
    public Optional<Node> get(String key, String... fields) {
        // Lists and scalars have no named fields, so any path through them ends empty; Obj and Ref
        // override this.
        return Optional.empty();
    }

    public Ref asRef() {
        throw new UnsupportedOperationException("Not a reference: " + this);
    }

    public java.util.List<Node> asList() {
        throw new UnsupportedOperationException("Not a list: " + this);
    }

    /** A text's own characters; the JSON text of any other value. */
    public String asString() {
        // Primitive overrides this to give bare characters; a list, for example, gives ["a"] with
        // its brackets and quotes.
        return toString();
    }

    public int asInt() {
        throw new UnsupportedOperationException("Not a number: " + this);
    }

    public long asLong() {
        throw new UnsupportedOperationException("Not a number: " + this);
    }

    public double asDouble() {
        throw new UnsupportedOperationException("Not a number: " + this);
    }

    public boolean asBool() {
        throw new UnsupportedOperationException("Not a boolean: " + this);
    }

    /** The value as JSON. */
    @Override
    public String toString() {
        final StringWriter text = new StringWriter();
        // The try-with-resources closes the generator, which flushes its output into the
        // StringWriter before the text is read below.
        try (JsonGenerator generator = JSON.createGenerator(text)) {
            // Adapts each TokenWriter call to the matching Jackson generator call, so $writeTo
            // serializes to JSON without knowing about Jackson.
            $writeTo(new TokenWriter() {
                @Override public void startObject() throws IOException { generator.writeStartObject(); }
                @Override public void endObject() throws IOException { generator.writeEndObject(); }
                @Override public void startList() throws IOException { generator.writeStartArray(); }
                @Override public void endList() throws IOException { generator.writeEndArray(); }
                @Override public void writeName(String name) throws IOException { generator.writeFieldName(name); }
                @Override public void writeValue(String value) throws IOException { generator.writeString(value); }
                @Override public void writeValue(long value) throws IOException { generator.writeNumber(value); }
                @Override public void writeValue(double value) throws IOException { generator.writeNumber(value); }
                @Override public void writeValue(boolean value) throws IOException { generator.writeBoolean(value); }
                @Override public void writeNull() throws IOException { generator.writeNull(); }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by JSON text. Field order matters, the long 1 and the double 1.0 differ, and
        // the text "1" differs from the number 1. A Ref equals the Obj it wraps, because it writes
        // that object.
        return o instanceof Node && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        // Hashes the same text that equals compares, so the two agree.
        return toString().hashCode();
    }

    /** An object of named values, in the order they were added. */
    public static class Obj extends Node {
        private final Map<String, Node> fields;

        Obj(Map<String, Node> fields) {
            // An unmodifiable view; Builder.build hands over a fresh copy, so no caller keeps a
            // way to change it.
            this.fields = Collections.unmodifiableMap(fields);
        }

        public static Builder builder() {
            return new Builder();
        }

        public Map<String, Node> fields() {
            return fields;
        }

        @Override
        public boolean isObject() {
            return true;
        }

        @Override
        public Optional<Node> get(String key, String... fields) {
            // Walks one name per step and stops at the first missing one. On
            // {"resource":{"url":"u"}}, get("resource", "url") gives the text u, while
            // get("resource", "x") gives empty.
            Optional<Node> value = Optional.ofNullable(this.fields.get(key));
            for (String field : fields) {
                value = value.flatMap(node -> node.get(field));
            }
            return value;
        }

        @Override
        public void $writeTo(TokenWriter writer) throws IOException {
            writer.startObject();
            for (Map.Entry<String, Node> field : fields.entrySet()) {
                writer.writeName(field.getKey());
                field.getValue().$writeTo(writer);
            }
            writer.endObject();
        }

        public static final class Builder {
            private final Map<String, Node> fields = new LinkedHashMap<>();

            private Builder() {
            }

            public Builder add(String name, Node value) {
                // A Java null is rejected here; a JSON null goes through add(name, (String) null),
                // which stores Primitive(null). A repeated name replaces the value but keeps the
                // position of its first add.
                fields.put(name, Objects.requireNonNull(value));
                return this;
            }

            public Builder add(String name, String value) {
                return add(name, new Primitive(value));
            }

            public Builder add(String name, int value) {
                // Ints are widened to long, so they write, compare and hash like the same long.
                return add(name, new Primitive((long) value));
            }

            public Builder add(String name, long value) {
                return add(name, new Primitive(value));
            }

            public Builder add(String name, double value) {
                return add(name, new Primitive(value));
            }

            public Builder add(String name, boolean value) {
                return add(name, new Primitive(value));
            }

            public Obj build() {
                // Copies the fields, so a builder can keep adding after build without changing the
                // built object.
                return new Obj(new LinkedHashMap<>(fields));
            }
        }
    }

    /** A list of values. */
    public static class List extends Node {
        private final java.util.List<Node> items;

        List(java.util.List<Node> items) {
            this.items = Collections.unmodifiableList(items);
        }

        public static Builder builder() {
            return new Builder();
        }

        @Override
        public boolean isList() {
            return true;
        }

        @Override
        public java.util.List<Node> asList() {
            return items;
        }

        @Override
        public void $writeTo(TokenWriter writer) throws IOException {
            writer.startList();
            for (Node item : items) {
                item.$writeTo(writer);
            }
            writer.endList();
        }

        public static final class Builder {
            private final java.util.List<Node> items = new ArrayList<>();

            private Builder() {
            }

            public Builder add(Node value) {
                items.add(Objects.requireNonNull(value));
                return this;
            }

            public Builder add(String value) {
                return add(new Primitive(value));
            }

            public Builder add(int value) {
                return add(new Primitive((long) value));
            }

            public Builder add(long value) {
                return add(new Primitive(value));
            }

            public Builder add(double value) {
                return add(new Primitive(value));
            }

            public Builder add(boolean value) {
                return add(new Primitive(value));
            }

            public List build() {
                return new List(new ArrayList<>(items));
            }
        }
    }

    /** A text, a number, a boolean or null. Numbers give each other's forms, cut to whole numbers. */
    public static class Primitive extends Node {
        /**
         * Holds a String, Long, Double, Boolean or null, the only kinds this file constructs it
         * with.
         */
        private final Object value;

        Primitive(Object value) {
            this.value = value;
        }

        @Override
        public String asString() {
            // A null value gives the text "null"; a long 3 gives 3 and a double 2.5 gives 2.5,
            // without JSON quotes.
            return String.valueOf(value);
        }

        @Override
        public int asInt() {
            // Narrows by Java's rules: a double 2.7 gives 2, and a long 4294967297 gives 1, since
            // only its low 32 bits are kept.
            return number().intValue();
        }

        @Override
        public long asLong() {
            return number().longValue();
        }

        @Override
        public double asDouble() {
            return number().doubleValue();
        }

        @Override
        public boolean asBool() {
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            return super.asBool();
        }

        private Number number() {
            // Text is never parsed here, so the string "5" is not a number and throws.
            if (value instanceof Number) {
                return (Number) value;
            }
            throw new UnsupportedOperationException("Not a number: " + this);
        }

        @Override
        public void $writeTo(TokenWriter writer) throws IOException {
            // The final branch casts to Boolean, the one kind left after null, String, Double and
            // Long.
            if (value == null) {
                writer.writeNull();
            } else if (value instanceof String) {
                writer.writeValue((String) value);
            } else if (value instanceof Double) {
                writer.writeValue((double) (Double) value);
            } else if (value instanceof Long) {
                writer.writeValue((long) (Long) value);
            } else {
                writer.writeValue((boolean) (Boolean) value);
            }
        }
    }

    /**
     * A reference to another resource. Read from an answer, it gives the entities that its resource promises
     * as they arrive in that answer.
     */
    public static class Ref extends Node implements Reference<Node> {
        private final Obj referenced;
        /**
         * The reader's context at parse time; when it is null, promised returns empty.
         */
        private final ParsingContext context;

        Ref(Obj referenced, ParsingContext context) {
            this.referenced = referenced;
            this.context = context;
        }

        @Override
        public boolean isRef() {
            return true;
        }

        @Override
        public Ref asRef() {
            return this;
        }

        @Override
        public Node referenced() {
            return referenced;
        }

        @Override
        public Optional<Node> get(String key, String... fields) {
            // Delegates to the wrapped object, so paths work through a reference even though
            // isObject is false for it.
            return referenced.get(key, fields);
        }

        @Override
        public Optional<CompletableFuture<Entity>> promised(String entityType) {
            if (context == null) {
                return Optional.empty();
            }
            // read wraps only objects that pass isReference, so for those the resource field is
            // present.
            final Node resource = referenced.get("resource").get();
            final Optional<Node> identity = resource.get("identity");
            // With an identity, only the types list decides. If it names entityType, the context's
            // promise for that identity is returned; otherwise the result is empty, and any
            // promises list is not consulted.
            if (identity.isPresent()) {
                final boolean typed = resource.get("types").map(types -> types.asList().stream()
                        .anyMatch(type -> entityType.equals(type.asString()))).orElse(false);
                return typed ? Optional.of(context.promise(identity.get().asString())) : Optional.empty();
            }
            // Otherwise the first promise whose type equals entityType and which has an identity
            // wins. For [{"type":"a/v1","identity":"1"},{"type":"b/v1","identity":"2"}],
            // promised("b/v1") asks the context for identity 2.
            for (Node promise : resource.get("promises").map(Node::asList).orElse(Collections.emptyList())) {
                if (promise.get("type").map(type -> entityType.equals(type.asString())).orElse(false)
                        && promise.get("identity").isPresent()) {
                    return Optional.of(context.promise(promise.get("identity").get().asString()));
                }
            }
            return Optional.empty();
        }

        @Override
        public void $writeTo(TokenWriter writer) throws IOException {
            // Writes only the wrapped object, so the text carries no context; read back, it
            // becomes a Ref again with the new reader's context.
            referenced.$writeTo(writer);
        }
    }
}
