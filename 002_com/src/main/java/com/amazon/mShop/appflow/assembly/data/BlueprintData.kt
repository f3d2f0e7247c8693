/*
 * Holds a blueprint entity's layout reference; construction throws if "layout" is missing or is
 * not a reference.
 */
package com.amazon.mShop.appflow.assembly.data

import aapi.client.core.types.Node
import aapi.client.core.types.Reference
import aapi.client.core.untyped.Entity

data class BlueprintData(val layout: Reference<Node>) {
    constructor(entity: Entity) : this(
        entity.data().parseRef("layout")
    )

    companion object
}
