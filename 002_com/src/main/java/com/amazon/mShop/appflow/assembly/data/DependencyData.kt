/*
 * Pairs a dependency name with its reference key, both read as strings.
 */
package com.amazon.mShop.appflow.assembly.data

data class DependencyData(val name: String, val referenceKey: String)
