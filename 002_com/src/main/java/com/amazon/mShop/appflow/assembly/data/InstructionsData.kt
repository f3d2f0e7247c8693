/*
 * Turns an instructions entity into a Painter, a painter id and optional assets. The Painter holds
 * one nested value for each key present among declarativeCard, rootContainer and simpleContainer,
 * and each value is parsed from that key's node. Required keys throw when missing, while optional
 * ones fall back to null, false or empty collections.
 */
package com.amazon.mShop.appflow.assembly.data

import aapi.client.core.types.Node
import aapi.client.core.types.Reference
import aapi.client.core.untyped.Entity
import com.amazon.mShop.appflow.assembly.utils.toList
import com.amazon.mShop.appflow.assembly.utils.toMap

data class InstructionsData(
    val painter: Painter,
    private val painterID: String,
    val assetsV2: List<TemplateAssetData>?,
) {
    /**
     * painter and painterId are required. A missing assetsV2 becomes an empty list, not null, and
     * entries that fromNode maps to null are dropped.
     */
    constructor(entity: Entity) : this(
        Painter(entity.data().getOrThrow("painter")),
        entity.data().parseString("painterId"),
        entity.data().parseList("assetsV2") { it: Node -> TemplateAssetData.fromNode(it) },
    )

    data class SimpleContainer(val firstToPaintOnly: Boolean) {
        constructor(node: Node) : this(
            firstToPaintOnly = node.getNullable("firstToPaintOnly")?.asBool() ?: false
        )
    }

    data class DeclarativeCard(
        val bundleURI: String,
        val input: Reference<Node>,
        val jsModuleName: String?,
        val rootDependencies: List<DependencyData>?
    ) {
        constructor(node: Node) : this(
            bundleURI = node.getOrThrow("bundleURI").asString(),
            input = node.parseRef("input"),
            jsModuleName = node.getNullable("jsModuleName")?.asString(),
            rootDependencies = node.parseList("rootDependencies") { it: Node ->
                DependencyData(
                    name = it.getOrThrow("name").asString(),
                    referenceKey = it.getOrThrow("referenceKey").asString()
                )
            }
        )
    }

    object RootContainer

    data class Painter(
        val declarativeCard: DeclarativeCard? = null,
        val rootContainer: RootContainer? = null,
        val simpleContainer: SimpleContainer? = null,
    ) {
        constructor(node: Node) : this(
            declarativeCard = node.getNullable("declarativeCard")?.let { DeclarativeCard(it) },
            rootContainer = node.getNullable("rootContainer")?.let { RootContainer },
            simpleContainer = node.getNullable("simpleContainer")?.let { SimpleContainer(it) },
        )
    }

    data class DeclarativeCardInput(
        val arguments: Map<String, Any>,
        val dependencies: List<Any>,
        val viewModelMapperId: String?
    ) {
        constructor(entity: Entity) : this(
            arguments = entity.data().getNullable("arguments")?.toMap() ?: emptyMap(),
            dependencies = entity.data().getNullable("dependencies")?.toList() ?: emptyList(),
            viewModelMapperId = entity.data().getNullable("viewModelMapperId")?.asString()
        )

        companion object
    }

    companion object {
        val type = "experiences.xa.blueprint.node-instructions/v2"
    }
}
