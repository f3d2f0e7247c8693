package com.amazon.mShop.kuber.model

/**
 * Codebean object representing the prefetch request received from the client
 *
 * @property useCase  represents the use case from which request is being triggered
 * @property intentType  represents the intent why the prefetch request is sent
 */
data class PrefetchRequest(val useCase: String? = null, val intentType: String? = null)
