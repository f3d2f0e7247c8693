package com.amazon.mShop.appflow.assembly.utils

import aapi.client.core.types.Node

/** Helper function to add a Map into a Object Node Builder */
internal fun Node.Obj.Builder.addAll(map: Map<String, Any?>) = apply {
    // Returns the same builder for chaining. A null value matches no typed branch and is added as
    // the string "null".
    map.forEach { add(it.key, it.value) }
}

/** Helper function to add based on Java type. Will deserialize heterogeneous structures. Recursively handles Maps and Collections */
private fun Node.Obj.Builder.add(key: String, value: Any?): Node.Obj.Builder = when (value) {
    is Int -> { add(key, value) }
    is Long -> { add(key, value) }
    is Double -> { add(key, value) }
    is Boolean -> { add(key, value) }
    is String -> { add(key, value) }
    is Node -> { add(key, value) }
    is Collection<*> -> add(key, Node.List.builder().addAll(value).build())
    is Map<*, *> -> try {
        // Since this could be a nested Node, we will cast to Obj type from the start
        add(
            key,
            Node.Obj.builder().addAll(value as Map<String, Any?>).build(),
        )
    } catch (e: ClassCastException) {
        // If conversion fails, fallback to string representation of the value
        Log.e(this::class.simpleName!!, e)
        // Reached when a nested key is not a String. The map is added as its toString instead.
        add(key, value.toString())
    }
    else -> add(key, value.toString())
}

/** Helper function to add a Collection into a list Node Builder */
internal fun Node.List.Builder.addAll(collection: Collection<*>) = apply {
    // Types not listed in add, such as Float or Char, are added as strings, so 1.5f becomes "1.5".
    collection.forEach { add(it) }
}

/** Helper function to add based on Java type. Will deserialize heterogeneous structures. Recursively handles Maps and Collections */
private fun Node.List.Builder.add(value: Any?): Node.List.Builder = when (value) {
    is Int -> add(value)
    is Long -> add(value)
    is Double -> add(value)
    is Boolean -> add(value)
    is String -> add(value)
    is Node -> add(value)
    is Collection<*> -> add(Node.List.builder().addAll(value).build())
    is Map<*, *> -> try {
        // Since this could be a nested Node, we will cast to Obj type from the start
        add(
            Node.Obj.builder().addAll(value as Map<String, Any?>).build(),
        )
    } catch (e: ClassCastException) {
        // If conversion fails, fallback to string representation of the value
        Log.e(this::class.simpleName!!, e)
        // Same non-String key fallback as the Obj builder: the map is added as its string form.
        add(value.toString())
    }
    else -> add(value.toString())
}

/** Utility extension function to deserialize a Node to a Map<String, Any> */
internal fun Node.toMap(): Map<String, Any> = (this as Node.Obj).fields()
    .mapValues { (_, node) -> node.toSerializable() }

/** Utility extension function to deserialize a Node to a List<Any> */
internal fun Node.toList(): List<Any> = asList().map { it.toSerializable() }

/** Utility extension function to recursively deserialize a Node to primitive / serializable types. For use in data bridges. */
private fun Node.toSerializable(): Any = when (this) {
    // In case the Node is a nested Obj
    is Node.Obj -> toMap()
    // In case the Node is a nested List
    is Node.List -> asList().map { it.toSerializable() }
    // In case the Node is a nested Ref
    is Node.Ref -> asRef().referenced().toMap()
    // void and null primitives are not handled separately
    is Node.Primitive -> try {
        // If double value is not trimmed by a call to asLong, return asDouble
        if (asDouble() != asLong().toDouble()) asDouble()
                // If long value is not trimmed by a call to asInt
                else if (asLong() != asInt().toLong()) asLong()
                    // Otherwise - return asInt()
                    else asInt()
    } catch (e: UnsupportedOperationException) {
        // Reached when the primitive has no numeric form. Numeric primitives were already narrowed
        // to the smallest of Double, Long and Int that keeps their value: 2.5 stays Double,
        // 3000000000 becomes Long, 7 becomes Int.
        Log.e(this::class.simpleName!!, "Serializing $this as number primitive failed", e)
        // Boolean is tried before string, so a non-numeric primitive only falls back to asString
        // after both attempts fail.
        try {
            // If failed on double / integer comparisons, check if it is a boolean
            asBool()
        } catch (e: UnsupportedOperationException) {
            // A primitive that is neither numeric nor boolean logs two errors before being
            // returned as a string.
            Log.e(this::class.simpleName!!, "Serializing $this asBool failed", e)
            // if conversion to bool failed, fall back to string
            asString()
        }
    }
    // For any other type, just return the Node string with the surrounding quotation marks removed
    else -> toString().removeSurrounding("\"")
}
