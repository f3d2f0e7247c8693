package com.amazon.mShop.appflow.assembly.data

import aapi.client.core.types.Node

/**
 * Exception for missing keys within a node
 */
class KeyNotFoundException(private val key: String, node: Node) :
    AAPIException("Resource node does not have key '$key'. Node: $node", node)
