package com.amazon.mShop.process.crashreporter.metric.minerva

/**
 * Data class which holds schema/group ids.
 */
data class SchemaIdentifier(val groupId: String, val schemaId: String)
