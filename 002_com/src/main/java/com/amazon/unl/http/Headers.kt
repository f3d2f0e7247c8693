/*
 * Holds an ordered list of HTTP header pairs, which can be read by case-insensitive name lookup or
 * by iteration, and builds new lists through Builder. Builder groups values under their exact name
 * and drops repeated name-value pairs, so a Headers passed through newBuilder and build may come
 * back regrouped, with duplicates removed.
 */
package com.amazon.unl.http

import java.util.function.BiConsumer

data class Headers(val headers: List<Header>) : Iterable<Headers.Header> {

    /**
     * Equality and hash code use both name and value, so two pairs are equal only when both match
     * exactly, including the case of the name.
     */
    class Header(val name: String, val value: String) {
        fun name(): String = name

        fun value(): String = value

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Header) return false

            if (name != other.name) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + value.hashCode()
            return result
        }

        override fun toString(): String = "Header(name=$name, value=$value)"
    }

    fun newBuilder() = Builder(this)

    /**
     * Returns the value of the first header named [name].
     */
    fun valueOf(name: String): String? {
        // Names are matched ignoring case, as HTTP names are, and only the first match is returned.
        return headers.firstOrNull { it.name.equals(name, ignoreCase = true) }?.value
    }

    /**
     * Falls back to defaultValue when no header matches, which gives a non-null result.
     */
    fun valueOf(name: String, defaultValue: String): String {
        return valueOf(name) ?: defaultValue
    }

    override fun iterator(): Iterator<Header> {
        return headers.iterator()
    }

    class Builder() {
        /**
         * Keys compare case-sensitively, so "Accept" and "accept" stay in separate groups; the map
         * keeps the order in which each name was first added.
         */
        private val headers: MutableMap<String, MutableList<String>> = mutableMapOf()

        constructor(previous: Headers) : this() {
            previous.forEach {
                add(it.name, it.value)
            }
        }

        fun add(name: String, value: String): Builder = apply {
            headers.computeIfAbsent(name) { mutableListOf() }.let {
                if (!it.contains(value)) {
                    it.add(value)
                }
            }
        }

        fun addIfNotNull(name: String, value: String?): Builder =
            value?.let { add(name, it) } ?: this

        fun addHeaders(headers: Headers): Builder = apply {
            headers.forEach {
                add(it.name, it.value)
            }
        }

        fun <T> each(iterable: Iterable<T>, consumer: BiConsumer<Builder, T>): Builder = apply {
            iterable.forEach { consumer.accept(this@Builder, it) }
        }

        /**
         * All values of one name come out together, in the order they were added: adding A=1, B=2,
         * A=3 yields A=1, A=3, B=2.
         */
        fun build(): Headers {
            return headers.flatMap { (name, values) -> values.map { value -> Header(name, value) } }
                .toList().let {
                    Headers(it)
                }
        }
    }
}
