package com.amazon.mShop.alexa.metrics.minerva

/**
 * Class to encapsulate Schema identifiers for a particular Schema
 * @param groupId [String] - Group Identifier
 * @param schemaId [String] - Schema Identifier
 */
data class SchemaIdentifier(var groupId: String, var schemaId: String)
