package com.amazon.mShop.appflow.assembly.utils

/**
 * Tags are wrapped as given. Brackets inside a tag are not escaped.
 */
internal object LogUtils {
    /**
     * Format a list of tags into a suitable tags string for logs
     *
     * examples:
     * - listOf("foo", "bar") => "[foo][bar]"
     * - listOf() => ""
     */
    @JvmStatic
    fun formatTags(tags: List<String>) =
        tags.fold("") { acc, item -> "$acc[$item]" }
}
