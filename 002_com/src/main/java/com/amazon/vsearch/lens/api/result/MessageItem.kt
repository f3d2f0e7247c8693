/*
 * Models the messageItem object nested inside the decorator response.
 */
package com.amazon.vsearch.lens.api.result

import com.google.gson.annotations.SerializedName

/**
 * Because subContent and searchLandingContent are typed Any, Gson fills them with generic maps,
 * lists, strings, numbers or booleans.
 */
data class MessageItem (

    @SerializedName("content")
    val content : String,

    @SerializedName("contentType")
    val contentType : String,

    @SerializedName("dataSource")
    val dataSource : String,

    @SerializedName("source")
    val source : String,

    @SerializedName("properties")
    val properties : Properties,

    @SerializedName("subContent")
    val subContent : Any,

    @SerializedName("searchLandingContent")
    val searchLandingContent : Any
)
