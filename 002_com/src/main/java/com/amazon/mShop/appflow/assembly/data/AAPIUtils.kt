/*
 * Reads values out of a Node in two modes: strict helpers throw when a key is missing or a value
 * is not a reference, while lenient ones return null or an empty list.
 */
@file:JvmName("AAPIUtils")

package com.amazon.mShop.appflow.assembly.data

import aapi.client.core.types.Node
import aapi.client.core.types.Reference
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * A missing key raises KeyNotFoundException carrying this node.
 */
fun Node.getOrThrow(key: String, vararg fields: String): Node =
    get(key, *fields).orElseThrow { KeyNotFoundException(key, this) }

fun Node.getNullable(key: String, vararg fields: String): Node? =
    get(key, *fields).orElse(null)

fun Node.parseString(key: String): String =
    getOrThrow(key).asString()

fun Node.parseRef(key: String): Reference<Node> =
    getOrThrow(key).run {
        check(isRef()) { "$key is not a reference. $this" }
        asRef()
    }

/**
 * Each item is transformed first and must then be a reference, else check throws
 * IllegalStateException.
 */
fun Node.parseRefList(key: String, transform: (Node) -> Node): List<Reference<Node>> =
    getOrThrow(key).asList().map { item ->
        val transformed = transform(item)
        check(transformed.isRef()) {
            "List item is not a reference. $transformed"
        }
        transformed.asRef()
    }

/**
 * An absent key yields an empty list, and items the transform maps to null are dropped.
 */
fun <T> Node.parseList(key: String, transform: (Node) -> T?): List<T> =
    getNullable(key)?.asList()?.mapNotNull(transform) ?: emptyList()

// Decodes the last path segment of the referenced resource URL.
@Throws(UnsupportedEncodingException::class)
fun Reference<Node>.getIdentifier(): String {
    val data = referenced()
    val resource = data.getOrThrow("resource", "url")
    val url = resource.asString()
    // URLDecoder turns "%20" and "+" into spaces, so a url ending in "/a%20b" yields "a b".
    return URLDecoder.decode(url.substringAfterLast('/'), "UTF-8")
}
