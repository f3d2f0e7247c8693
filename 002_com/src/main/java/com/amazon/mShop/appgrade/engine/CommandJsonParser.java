/*
 * Shared field readers that command builders call to take required values out of a command's JSON
 * object. Each reader fails with COMMAND_JSON_PARSE_ERROR naming the field when the field is
 * absent, and some also fail when its value has the wrong shape.
 */
package com.amazon.mShop.appgrade.engine;

import com.amazon.mShop.appgrade.exceptions.ExceptionMessage;
import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Default JsonParser for commands.
 */

public class CommandJsonParser {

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
    // Numbers and numeric text convert; anything that can't convert yields Long.MIN_VALUE, which
    // is then rejected, so a real value of Long.MIN_VALUE fails too.
    long result = fieldNode.asLong(Long.MIN_VALUE);
    if (result == Long.MIN_VALUE) {
      throwParseException(fieldName);
    }
    return result;
  }

  /**
   * Only a JSON true or false is accepted; an absent field or any other value fails.
   */
  public boolean parseBooleanField(final JsonNode node, String fieldName) throws JsonParseException {
    final JsonNode fieldNode = node.get(fieldName);
    if (fieldNode == null || !fieldNode.isBoolean()) {
      throwParseException(fieldName);
    }
    return fieldNode.booleanValue();
  }

  /**
   * Reads the field as the given type, e.g. an object of strings as a Map of strings.
   */
  public <T> T parseType(final JsonNode node, String fieldName, TypeReference<T> type) throws JsonParseException {
    final JsonNode fieldNode = node.get(fieldName);
    if (fieldNode == null) {
      throwParseException(fieldName);
    }
    try {
      // A new ObjectMapper is made on each call, so the value is read with default settings, not
      // with the caller's mapper; a value of the wrong shape raises IllegalArgumentException,
      // which is reported with the field name.
      return new ObjectMapper().convertValue(fieldNode, type);
    } catch (IllegalArgumentException e) {
      throw new JsonParseException(ExceptionMessage.COMMAND_JSON_PARSE_ERROR, fieldName);
    }
  }

  private void throwParseException(String fieldName) throws JsonParseException {
    throw new JsonParseException(ExceptionMessage.COMMAND_JSON_PARSE_ERROR, fieldName);
  }
}
