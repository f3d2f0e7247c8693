/*
 * Carries the connection and socket timeouts, in milliseconds, and the interceptors for UNL calls;
 * Builder starts at 60000 ms and no interceptors, and newBuilder copies a configuration into one
 * for changing.
 */
package com.amazon.unl

/**
 * A data class that represents the UNL configuration.
 *
 */
data class UNLConfiguration(
        val connectionTimeout: Long,
        val socketTimeout: Long,
        val interceptors: List<UNLInterceptor>
) {

    /**
     * Only the interceptor list has a setter, so the timeouts keep their defaults or the values
     * copied from a configuration.
     */
    class Builder() {
            /**
             * The connection timeout in msec
             * Default: 60000 (60 seconds)
             */
            private var _connectionTimeout: Long = 60000

            /**
             * The socket timeout in msec
             * Default: 60000 (60 seconds)
             */
            private var _socketTimeout: Long = 60000

            /**
             *
             * List of Interceptors
             * Default: empty list
             */
            private val interceptors: MutableList<UNLInterceptor> = mutableListOf()

        constructor(configuration: UNLConfiguration) : this() {
            _connectionTimeout = configuration.connectionTimeout
            _socketTimeout = configuration.socketTimeout
            interceptors.addAll(configuration.interceptors)
        }

        /**
         * Clears the list first, so this replaces any interceptors already set rather than
         * appending to them.
         */
        fun setInterceptors(interceptors: List<UNLInterceptor>): Builder {
            this.interceptors.clear()
            this.interceptors.addAll(interceptors)
            return this
        }

        /**
         * Copies the interceptors with toList, so later edits to this builder do not change a
         * configuration it already built.
         */
        fun build() = UNLConfiguration(
                connectionTimeout = _connectionTimeout,
                socketTimeout = _socketTimeout,
                interceptors = interceptors.toList()
        )
    }

    fun newBuilder() = Builder(this)

    companion object {
            private val PRESET : UNLConfiguration = Builder().build()
            @JvmStatic
            fun PRESET() = PRESET
    }
}
