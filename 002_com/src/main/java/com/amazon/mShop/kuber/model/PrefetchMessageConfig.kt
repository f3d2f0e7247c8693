/*
 * Holds a prefetch failure message's name and details, compared by value across both fields;
 * private setters keep outside code from changing them.
 */
package com.amazon.mShop.kuber.model

/**
 * Message and details to be shown to the user for Prefetch process failure cases.
 */
class PrefetchMessageConfig {
    var messageName: String? = null
        private set
    var messageDetails: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrefetchMessageConfig) return false

        if (messageName != other.messageName) return false
        if (messageDetails != other.messageDetails) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields hash to 0 via Kotlin's nullable hashCode, so a fresh instance hashes to 0.
        var result = messageName.hashCode()
        result = 31 * result + messageDetails.hashCode()
        return result
    }

    override fun toString(): String =
        "PrefetchMessageConfig(messageName=$messageName, messageDetails=$messageDetails)"
}
