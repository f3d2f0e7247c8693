/*
 * Turns one campaign JSON object into a Campaign by reading the whole object as a tree, then
 * taking id, type and commands from it in that order. The type and commands are each read through
 * their own tree parser that borrows the caller's codec, so each command goes through whatever
 * Command deserializer that codec holds. A missing field, an unreadable type or an empty command
 * list ends in a JsonParseException, so a Campaign is returned only when all three fields are
 * present and at least one command exists.
 */
package com.amazon.mShop.appgrade.engine;

import com.amazon.mShop.appgrade.exceptions.ExceptionMessage;
import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.List;

/**
 * A deserializer to convert {@link JsonNode} into {@link Campaign} and perform validation during
 * conversion.
 */

public class CampaignDeserializer extends StdDeserializer<Campaign> {

  public CampaignDeserializer() {
    super(Campaign.class);
  }

  @Override
  public Campaign deserialize(
      final JsonParser jsonParser,
      final DeserializationContext deserializationContext) throws IOException {
    final JsonNode rootNode;
    try {
      rootNode = jsonParser.getCodec().readTree(jsonParser);
    } catch (IOException e) {
      throw new JsonParseException(ExceptionMessage.CAMPAIGN_JSON_PARSE_ERROR, e);
    }

    String id = parseTextField(rootNode, "id");

    final JsonParser typeParser = getParserForField(rootNode, "type");
    // A parser from JsonNode.traverse has no codec, and readValueAs needs one, so the outer codec
    // is attached first; the commands parser below gets it for the same reason.
    typeParser.setCodec(jsonParser.getCodec());
    final CampaignType type;
    try {
      type = typeParser.readValueAs(new TypeReference<CampaignType>() {
      });
    } catch (IOException e) {
      // Any read failure, for example text that matches no CampaignType constant, is reported with
      // the tag invalidType in place of the underlying exception.
      throw new JsonParseException(ExceptionMessage.ENGINE_ERROR, "invalidType");
    }

    JsonParser commandsParser = getParserForField(rootNode, "commands");
    commandsParser.setCodec(jsonParser.getCodec());
    final List<Command> commands = commandsParser.readValueAs(
        new TypeReference<List<Command>>() {
        });
    // An empty JSON array parses without error but is rejected here with the tag noCommand.
    if (commands.size() == 0) {
      throw new JsonParseException(ExceptionMessage.ENGINE_ERROR, "noCommand");
    }

    return new Campaign(id, type, commands);
  }

  private JsonParser getParserForField(final JsonNode node, String fieldName) throws JsonParseException {
    final JsonNode fieldNode = node.get(fieldName);
    if (fieldNode == null) {
      throw new JsonParseException(ExceptionMessage.CAMPAIGN_JSON_PARSE_ERROR, fieldName);
    }
    final JsonParser jp = fieldNode.traverse();
    return jp;
  }

  private String parseTextField(final JsonNode node, String fieldName) throws JsonParseException {
    final JsonNode fieldNode = node.get(fieldName);
    if (fieldNode == null) {
      throw new JsonParseException(ExceptionMessage.CAMPAIGN_JSON_PARSE_ERROR, fieldName);
    }
    // asText turns non-text values into text, so a numeric id such as 7 becomes "7".
    return fieldNode.asText();
  }
}
