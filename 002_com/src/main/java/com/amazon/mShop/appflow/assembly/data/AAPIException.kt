/*
 * An IllegalStateException that also carries the Node it concerns.
 */
package com.amazon.mShop.appflow.assembly.data

import aapi.client.core.types.Node

open class AAPIException(message: String, val node: Node) : IllegalStateException(message)
