/*
 * Builds a fixed description of one layout node from parsed node and instruction data, then turns
 * it into React Native bridge maps through an ArgumentsProvider. The secondary constructor wraps
 * each painter variant found in the instructions in a nested type. It also derives both the asset
 * list and the dependency version table from the same assetsV2 list. toMap passes the same
 * provider to each nested type's own toMap and leaves out keys whose values are null.
 */
package com.amazon.mShop.appflow.assembly

import com.amazon.mShop.appflow.assembly.data.CriticalHandlerData
import com.amazon.mShop.appflow.assembly.data.DependencyData
import com.amazon.mShop.appflow.assembly.data.InstructionsData
import com.amazon.mShop.appflow.assembly.data.NodeData
import com.amazon.mShop.appflow.assembly.data.TemplateAssetData
import com.amazon.mShop.appflow.assembly.reactNative.ArgumentsProvider
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

data class CardLayout (
    val experienceGenerationURL: String,
    val nativeTraversalID: String,
    val id: String,
    val children: List<String>,
    val declarativeCard: DeclarativeCard?,
    val rootContainer: RootContainer?,
    val simpleContainer: SimpleContainer?,
    val assets: List<String>?,
    val dependencyVersionTable: Map<String, Map<String, String>>?,
    val critical: Boolean,
    val criticalHandler: CriticalHandler?
) {
    /**
     * Each painter kind is mapped on its own, so more than one of declarativeCard, rootContainer
     * and simpleContainer can be set if the instructions carry several. input is read only when a
     * declarative card painter exists.
     */
    constructor(
        experienceGenerationURL: String,
        nativeTraversalID: String,
        node: NodeData,
        instructions: InstructionsData,
        input: InstructionsData.DeclarativeCardInput?,
    ) : this(
        experienceGenerationURL = experienceGenerationURL,
        nativeTraversalID = nativeTraversalID,
        id = node.id,
        children = node.childIdentifiers,
        declarativeCard = instructions.painter.declarativeCard?.let { DeclarativeCard(it, input) },
        rootContainer = instructions.painter.rootContainer?.let { RootContainer },
        simpleContainer = instructions.painter.simpleContainer?.let { SimpleContainer(it) },
        assets = instructions.assetsV2?.map { it.uri },
        dependencyVersionTable = instructions.assetsV2?.let { createDependencyVersionTable(it, instructions.painter.declarativeCard) },
        critical = node.critical,
        criticalHandler = node.criticalHandler?.let { CriticalHandler(it.default, it.remove) }
    )

    /**
     * Creates a new bridge map on each call. children is always written, as an empty array when
     * there are none, while the optional sections are added only when non-null.
     */
    fun toMap(provider: ArgumentsProvider): WritableMap {
        val childrenArray = provider.createArray()
        children.forEach { childrenArray.pushString(it) }
        return provider.createMap().apply { 
            putString("nativeTraversalID", nativeTraversalID)
            putString("id", id)
            putArray("children", childrenArray)
            putBoolean("critical", critical)
            criticalHandler?.let { criticalHandler -> putMap("criticalHandler", criticalHandler.toMap(provider)) }
            declarativeCard?.let { declarativeCard ->
                putMap("declarativeCard", declarativeCard.toMap(provider))
                // experienceGenerationURL is sent only together with a declarative card, even
                // though every CardLayout holds one.
                putString("experienceGenerationURL", experienceGenerationURL)
            }
            rootContainer?.let { rootContainer -> putMap("rootContainer", rootContainer.toMap(provider)) }
            simpleContainer?.let { simpleContainer -> putMap("simpleContainer", simpleContainer.toMap(provider)) }
            assets?.let { assets -> 
                val assetsArray = provider.createArray() 
                assets.forEach { assetsArray.pushString(it) }
                putArray("assets", assetsArray)
            }
            dependencyVersionTable?.let { dependencyVersionTable -> 
                putMap("dependencyVersionTable", provider.createMap(dependencyVersionTable))
            }
        }
    }
    data class DeclarativeCard(
        val painterURI: String,
        val jsModuleName: String?,
        val arguments: Map<String, Any>,
        val dependencies: List<Any>,
        val viewModelMapperId: String?
    ) {
        /**
         * Uses input!!, so building a DeclarativeCard with a null input throws
         * NullPointerException. The instruction's bundleURI becomes painterURI.
         */
        constructor(
            declarativeCard: InstructionsData.DeclarativeCard,
            input: InstructionsData.DeclarativeCardInput?
        ) : this(
            painterURI = declarativeCard.bundleURI,
            jsModuleName = declarativeCard.jsModuleName,
            arguments = input!!.arguments,
            dependencies = input.dependencies,
            viewModelMapperId = input.viewModelMapperId,
        )

        fun toMap(provider: ArgumentsProvider): WritableMap =
            provider.createMap().apply {
                putString("painterURI", painterURI)
                // jsModuleName is written even when null, while viewModelMapperId below is skipped
                // when null.
                putString("jsModuleName", jsModuleName)
                putMap("arguments", provider.createMap(arguments))
                // dependencies goes out under the key dataDependencies.
                putArray("dataDependencies", provider.createArray(dependencies))
                viewModelMapperId?.let { viewModelMapperId -> putString("viewModelMapperId", viewModelMapperId) }
            }
    }

    /**
     * Holds no data. Its presence alone marks the node as a root container, so its map is always
     * empty.
     */
    object RootContainer {
        fun toMap(provider: ArgumentsProvider): WritableMap = provider.createMap()
    }

    data class SimpleContainer(
        val firstToPaintOnly: Boolean,
    ) {
        constructor(
            simpleContainer: InstructionsData.SimpleContainer
        ) : this(
            firstToPaintOnly = simpleContainer.firstToPaintOnly,
        )
        fun toMap(provider: ArgumentsProvider): WritableMap = provider.createMap().apply {
            putBoolean("firstToPaintOnly", firstToPaintOnly)
        }
    }

    data class CriticalHandler(
        val default: CriticalHandlerData.DefaultCriticalHandler?,
        val remove: CriticalHandlerData.RemoveCriticalHandler?,
    ) {
        fun toMap(provider: ArgumentsProvider): WritableMap = provider.createMap().apply {
            // Only the presence of each handler is sent. The handler objects' contents are not
            // written, and each becomes an empty map.
            default?.let { putMap("defaultHandler", provider.createMap()) }
            remove?.let { putMap("removeHandler", provider.createMap()) }
        }
    }
    companion object {
        // Maps each asset's reference key (and the root JS module) to its dependencies' name -> reference key.
        fun createDependencyVersionTable(
            assets: List<TemplateAssetData>,
            declarativeCard: InstructionsData.DeclarativeCard?,
        ): Map<String, Map<String, String>> {
            // For example, an asset with referenceKey "a@2" that depends on name "b" with key
            // "b@1" yields "a@2" -> {"b" -> "b@1"}. When reference keys or dependency names
            // repeat, associate keeps the last one.
            val dependencyVersionTable = assets.associate { asset ->
                asset.referenceKey to
                    asset.dependencies.associate { dependency ->
                        dependency.name to dependency.referenceKey
                    }
            }.toMutableMap()
            val rootModuleName = declarativeCard?.jsModuleName
            val rootDependencies = declarativeCard?.rootDependencies
            // The root module entry is added after the asset entries, so if jsModuleName equals an
            // asset's reference key, it replaces that asset's entry.
            if (rootModuleName != null && rootDependencies != null) {
                dependencyVersionTable[rootModuleName] =
                    rootDependencies.associate { rootDependency -> rootDependency.name to rootDependency.referenceKey }
            }
            return dependencyVersionTable
        }
    }
}
