/*
 * Stores launcher URLs as a string set in a private shared preferences file, read by loadItems and
 * written by saveItems.
 */
@file:JvmName("StoreModesDevUrlLauncherControllerKt")

package com.amazon.mShop.storemodes.devtools

import android.content.Context

import com.amazon.core.services.context.ContextService
import com.amazon.platform.service.ShopKitProvider

private const val ITEM_LIST_KEY = "item_list"

private const val PREFERENCE_FILE_NAME = "com.amazon.mShop.storemodes.devtools.urllauncher"

internal fun loadItems(): MutableList<StoreModesDevUrlLauncherItem> {
    val sharedPreferences = ShopKitProvider.getService(
        ContextService::class.java
    ).appContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)

    // When nothing is stored yet, one blank URL is returned, so the list starts with a single
    // empty row.
    val itemList = sharedPreferences.getStringSet(ITEM_LIST_KEY, null) ?: setOf("")
    return itemList.map { StoreModesDevUrlLauncherItem(it) }.toMutableList()
}

internal fun saveItems(list: List<StoreModesDevUrlLauncherItem>) {
    val sharedPreferences = ShopKitProvider.getService(
        ContextService::class.java
    ).appContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    // Converting to a set merges duplicate URLs into one entry and drops list order; apply writes
    // asynchronously.
    editor.putStringSet(ITEM_LIST_KEY, list.map { it.url }.toSet())
    editor.apply()
}
