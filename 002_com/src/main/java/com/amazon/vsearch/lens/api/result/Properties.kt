/*
 * Holds one result's properties as read from JSON by Gson. Each field is bound to the key named in
 * its SerializedName annotation, and actions parses into a list of Action objects.
 */
package com.amazon.vsearch.lens.api.result

import com.amazon.vsearch.modes.model.Action
import com.google.gson.annotations.SerializedName

/**
 * Each key is pinned by SerializedName, so renaming a Kotlin property leaves the JSON key
 * unchanged, while editing a key string changes what is read or written. tags parses into a Set,
 * so repeated tag strings collapse to one.
 */
data class Properties(
    @SerializedName(value = "source")
    val source: String,
    @SerializedName(value = "title")
    val title: String,
    @SerializedName(value = "tags")
    val tags: Set<String>,
    @SerializedName(value = "url")
    val url: String,
    @SerializedName(value = "corpus")
    val corpus: String,
    @SerializedName(value = "metricAliasCandidate")
    val metricAliasCandidate: String,
    @SerializedName(value = "refTagCandidate")
    val refTagCandidate: String,
    @SerializedName(value = "displayType")
    val displayType: String,
    @SerializedName(value = "asinMetadata")
    val asinMetadata: String,
    @SerializedName(value = "message")
    val message: String,
    @SerializedName(value = "messageTitle")
    val messageTitle: String,
    @SerializedName(value = "messageType")
    val messageType: String,
    @SerializedName(value = "version")
    val version: String,
    @SerializedName(value = "forceSwitch")
    val forceSwitch: Boolean,
    @SerializedName(value = "timeout")
    val timeout: Int,
    @SerializedName(value = "actions")
    val actions: List<Action>,
    @SerializedName(value = "messageKey")
    val messageKey: String,
    @SerializedName(value = "ucsku")
    val ucsku: String
)
