/*
 * Turns any source string into a 64-character lowercase hex SHA-256 key, which names requests and
 * cache entries.
 */
package com.amazon.uac

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal object KeyGenerator {
    /**
     * Generate an ASCII key from SHA-256 hashed input.
     */
    fun generateKey(source: String): String? {
        return try {
            // Kotlin's toByteArray encodes as UTF-8.
            val bytes = source.toByteArray()
            val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
            val sb = StringBuilder()
            for (b in digest) {
                // Each byte becomes exactly two hex digits, e.g. -1 as ff and 10 as 0a, so 32
                // digest bytes give 64 characters.
                sb.append(String.format("%02x", b))
            }
            sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            // Returns null only when no SHA-256 provider is available.
            null
        }
    }
}
