package com.amazon.mShop.kuber.config

import com.amazon.mShop.kuber.util.JsonUtils

/**
 * Keeps the messages of the prefetch configuration, by message name.
 */
object PrefetchConfigurationManager {

    private const val CONFIG_NAME = "com.amazon.mshop.kuberandroidlib.config.prod"

    @Volatile
    private var messageDetails: Map<String, String> = emptyMap()

    /**
     * Reads the configuration again; a missing or malformed one leaves no messages.
     */
    fun refreshPrefetchConfig() {
        val config = PrefetchConfiguration.fetchConfig(CONFIG_NAME)
        messageDetails = if (config.isBlank()) {
            emptyMap()
        } else {
            JsonUtils.prefetchConfigParser(config)
                .filter { it.messageName != null && it.messageDetails != null }
                .associate { it.messageName!! to it.messageDetails!! }
        }
    }

    /**
     * @return the configured text of the message, or null when the configuration has none
     */
    fun getMessageDetails(messageName: String): String? = messageDetails[messageName]
}
