/*
 * Holds one node's id, child references, instructions reference, critical flag and optional
 * critical handler, built directly or read from a node. The secondary constructor reads from
 * entity.data() unless another node is passed.
 */
package com.amazon.mShop.appflow.assembly.data

import aapi.client.core.types.Node
import aapi.client.core.types.Reference
import aapi.client.core.untyped.Entity
import java.io.UnsupportedEncodingException

/**
 * Data object to hold the contents of a node
 */
data class NodeData(
    val id: String,
    val children: List<Reference<Node>>,
    val instructions: Reference<Node>,
    val critical: Boolean,
    val criticalHandler: CriticalHandlerData?
) {
    /**
     * Parses a NodeData object from an untyped node
     */
    constructor(entity: Entity, data: Node = entity.data()) : this(
        id = data.getOrThrow("id").asString(),
        children = data.parseRefList("children") { it },
        instructions = data.parseRef("instructions"),
        critical = data.getNullable("critical")?.asBool() ?: false,
        criticalHandler = data.getNullable("criticalHandler")?.let {
            CriticalHandlerData(it)
        }
    )

    companion object

    /**
     * Recomputed on every read by mapping each child reference through getIdentifier; the declared
     * exception lets Java callers catch UnsupportedEncodingException.
     */
    @get:Throws(UnsupportedEncodingException::class)
    val childIdentifiers: List<String>
        get() = children.map { it.getIdentifier() }
}
