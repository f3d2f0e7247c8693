/*
 * Describes the decorator JSON that Gson maps into an immutable value. Each SerializedName gives
 * the JSON key, and for two properties that key differs from the Kotlin name.
 */
package com.amazon.vsearch.lens.api.result

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so an absent key comes through as null. The null default on
 * fseSessionId matches that.
 */
data class LensDecoratorResponse(
    @SerializedName("fseSessionId")
    val fseSessionId: String? = null,
    @SerializedName("selectedTags")
    val selectedTags: Set<String>?,
    @SerializedName("unselectedTags")
    val unselectedTags: Set<String>?,
    @SerializedName("asinList")
    val asinList: List<String>?,
    @SerializedName("searchText")
    val searchText: String?,
    @SerializedName("displaySearchText")
    val displaySearchText: String?,
    @SerializedName("winningRefTag")
    val winningRefTag: String?,
    @SerializedName("winningMetricsAlias")
    val winningMetricAlias: String?,
    @SerializedName("tagsToASINsList")
    val tagsToASINsList: Map<String, List<String>>?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("textToASINsList")
    val searchTextToASINs: Map<String, List<String>>?,
    @SerializedName("messageItem")
    val messageItem: MessageItem?
)
