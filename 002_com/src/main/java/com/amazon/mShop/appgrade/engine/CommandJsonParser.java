package com.amazon.mShop.appgrade.engine;

import com.amazon.mShop.appgrade.exceptions.ExceptionMessage;
import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Default JsonParser for commands.
 */

public class CommandJsonParser {

  /**
   * Only an absent field fails; other values come back as asText, so the number 30 becomes "30".
   */
  public String parseTextField(final JsonNode node, String fieldName) throws JsonParseException {
    final JsonNode fieldNode = node.get(fieldName);
    if (fieldNode == null) {
      throwParseException(fieldName);
    }
    return fieldNode.asText();
  }

  public long parseLongField(final JsonNode node, String fieldName) throws JsonParseException {
    final JsonNode fieldNode = node.get(fieldName);
    if (fieldNode == null) {
      throwParseException(fieldName);
    }
    // Long.MIN_VALUE marks a value that cannot be read as a long, so a real value equal to
    // Long.MIN_VALUE is rejected too.
    long result = fieldNode.asLong(Long.MIN_VALUE);
    if (result == Long.MIN_VALUE) {
      throwParseException(fieldName);
    }
    return result;
  }

  private void throwParseException(String fieldName) throws JsonParseException {
    throw new JsonParseException(ExceptionMessage.COMMAND_JSON_PARSE_ERROR, fieldName);
  }
}
