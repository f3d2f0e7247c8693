/*
 * Picks the builder for one command object by its type text and hands that builder the whole
 * object. The caller supplies the builder map, and it is only read here. The chosen builder does
 * all field parsing, so this class checks only that a type exists and is known.
 */
package com.amazon.mShop.appgrade.engine;

import com.amazon.mShop.appgrade.exceptions.ExceptionMessage;
import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.Map;

/**
 * A deserializer to convert {@link JsonNode} into {@link Command}.
 *
 */
public class CommandDeserializer extends StdDeserializer<Command> {

  private final Map<String, CommandBuilder> builderMap;

  public CommandDeserializer(
      final Map<String, CommandBuilder> builderMap) {
    super(Command.class);
    this.builderMap = builderMap;
  }

  @Override
  public Command deserialize(
      final JsonParser jsonParser,
      final DeserializationContext deserializationContext) throws JsonParseException {
    final ObjectCodec codec = jsonParser.getCodec();
    final JsonNode jsonNode;
    try {
      jsonNode = codec.readTree(jsonParser);
    } catch (final IOException e) {
      throw new JsonParseException(ExceptionMessage.COMMAND_JSON_PARSE_ERROR, e);
    }

    // A missing type field and an unknown type fail with different messages; for {"type":"X"} with
    // no key X in the map, the message carries X.
    final JsonNode typeNode = jsonNode.get("type");
    if (typeNode == null) {
      throw new JsonParseException(ExceptionMessage.EMPTY_COMMAND_TYPE);
    }
    final String type = typeNode.asText();
    final CommandBuilder builder = builderMap.get(type);
    if (builder == null) {
      throw new JsonParseException(ExceptionMessage.INVALID_COMMAND_TYPE, type);
    }
    return builder.buildFromJson(jsonNode);
  }
}
