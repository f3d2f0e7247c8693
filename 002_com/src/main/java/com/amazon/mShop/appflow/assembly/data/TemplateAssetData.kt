/*
 * Reads an optional templateAsset block from a node into a reference key, a URI and a list of
 * named dependencies.
 */
package com.amazon.mShop.appflow.assembly.data

import aapi.client.core.types.Node

/**
 * Data object to hold the contents of a template asset
 */
class TemplateAssetData(
    val referenceKey: String,
    val uri: String,
    val dependencies: List<DependencyData>
) {
    companion object {
        fun fromNode(node: Node): TemplateAssetData? {
            // Yields null when getNullable finds no templateAsset; once it exists, referenceKey,
            // uri and each dependency's name and referenceKey are read with getOrThrow.
            return node.getNullable("templateAsset")?.let { templateAsset ->
                TemplateAssetData(
                    referenceKey = templateAsset.getOrThrow("referenceKey").asString(),
                    uri = templateAsset.getOrThrow("uri").asString(),
                    dependencies = templateAsset.parseList("dependencies") {
                        DependencyData(it.getOrThrow("name").asString(), it.getOrThrow("referenceKey").asString())
                    }
                )
            }
        }
    }
}
