/*
 * Records which critical handlers a node declares: each field is set to its marker object when the
 * key exists, whatever that key's content, and is otherwise null.
 */
package com.amazon.mShop.appflow.assembly.data

import aapi.client.core.types.Node

data class CriticalHandlerData(
    val default: DefaultCriticalHandler?,
    val remove: RemoveCriticalHandler?
) {
    constructor(data: Node) : this(
        default = data.getNullable("defaultHandler")?.run { DefaultCriticalHandler },
        remove = data.getNullable("removeHandler")?.run { RemoveCriticalHandler }
    )

    object DefaultCriticalHandler

    object RemoveCriticalHandler
}
