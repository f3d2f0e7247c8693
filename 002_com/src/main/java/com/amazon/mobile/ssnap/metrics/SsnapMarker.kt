/*
 * Emits feature lifecycle trace events through the TracingService obtained from ShopKitProvider. A
 * marker pairs a name and a category set with a metadata map. Its begin, end, complete and instant
 * methods each log one event tagged with the current thread ID, but only while tracing is enabled.
 * Each returns the marker so calls can be chained. Callers fill a Metadata builder, then use the
 * companion helpers, which create a new FeatureLifecycle marker on every call, to log instant or
 * retroactive events timed on the uptime clock.
 */
package com.amazon.mobile.ssnap.metrics

import android.net.Uri
import android.os.Process
import android.os.SystemClock
import com.amazon.mShop.tracing.api.TracingService
import com.amazon.mShop.tracing.api.events.BeginDurationEvent
import com.amazon.mShop.tracing.api.events.CompleteEvent
import com.amazon.mShop.tracing.api.events.EndDurationEvent
import com.amazon.mShop.tracing.api.events.InstantEvent
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature
import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse
import com.amazon.platform.service.ShopKitProvider
import java.net.URI

/**
 * SsnapMarker is internal to the [SsnapMarker.Companion] usage
 */
internal sealed class SsnapMarker(val categories: Set<String>) {
    /**
     * Defaults to the runtime class's simple name, and FeatureLifecycle overrides it with the
     * caller's name.
     */
    open val marker = this::class.simpleName
    open val metadataMap: Map<Any, Any> = mapOf()
    /**
     * Each access fetches the service again from ShopKitProvider, and the marker caches nothing.
     */
    private val tracer: TracingService
        get() = ShopKitProvider.getService(TracingService::class.java)

    fun begin(): SsnapMarker {
        // When tracing is off nothing is logged, but the marker is still returned so chained calls
        // keep working.
        if (tracer.isTracerEnabled) {
            tracer.logBeginDurationEvent(BeginDurationEvent(marker, Process.myTid(), metadataMap, categories))
        }
        return this
    }

    fun end(): SsnapMarker {
        if (tracer.isTracerEnabled) {
            tracer.logEndDurationEvent(EndDurationEvent(marker, Process.myTid(), metadataMap, categories))
        }
        return this
    }

    /**
     * timestamp marks the event start and duration its length; the companion helpers pass uptime
     * milliseconds.
     */
    fun complete(timestamp: Long, duration: Long): SsnapMarker {
        if (tracer.isTracerEnabled) {
            tracer.logCompleteEvent(CompleteEvent(marker, Process.myTid(), timestamp, duration, metadataMap, categories))
        }
        return this
    }

    fun instant(): SsnapMarker {
        if (tracer.isTracerEnabled) {
            tracer.logInstantEvent(InstantEvent(marker, Process.myTid(), null, metadataMap, categories))
        }
        return this
    }

    class FeatureLifecycle @JvmOverloads constructor(
        override val marker: String,
        metadata: Metadata = Metadata.Builder().build()
    ) : SsnapMarker(setOf(Categories.SSNAP, Categories.FeatureLifecycle)) {
        /**
         * Replaces the empty default, so every event from this marker carries the builder's
         * entries.
         */
        override val metadataMap: Map<Any, Any> = metadata.map
    }

    class Metadata private constructor(val map: Map<Any, Any>) {
        /**
         * Each setter writes one fixed key and returns the builder, so repeating a setter keeps
         * only its last value.
         */
        class Builder {
            val map: MutableMap<Any, Any> = mutableMapOf()

            /**
             * A null name is stored as the string NONE, as are null launch types and locations
             * below.
             */
            fun feature(name: String?) = this.apply { map["feature"] = name ?: "NONE" }

            fun feature(feature: Feature) = this.apply { map["feature"] = feature.featureName }

            fun launchPoint(launchPoint: String) = this.apply { map["launchPoint"] = launchPoint }

            fun launchType(launchType: String?) = this.apply { map["launchType"] = launchType ?: "NONE" }

            fun location(location: Uri?) = this.apply { map["location"] = location?.toString() ?: "NONE" }

            fun location(location: URI?) = this.apply { map["location"] = location?.toString() ?: "NONE" }

            fun source(source: FetchResponse.FetchSource) = this.apply { map["source"] = source.toString() }

            fun build(): Metadata = Metadata(map)

        }

        // No Object or Constructor outside builder
    }

    companion object {
        @JvmStatic
        fun from(name: String, metadata: Metadata): FeatureLifecycle = FeatureLifecycle(name, metadata)

        @JvmStatic
        fun from(name : String): FeatureLifecycle = FeatureLifecycle(name)

        /**
         * Retroactively completes a tracing event - it will open and close the trace event,
         * ending it at the current system uptime.
         * @param name Marker.name for FeatureLifeCycle Marker
         * @param timeStamp Begin time from which the duration is derived
         */
        @JvmStatic
        fun complete(name : String, timeStamp: Long) {
            // Ends the event at the current uptime, so timeStamp must be an uptime value, not
            // epoch time; epochToUptime converts it.
            complete(name, null, timeStamp, SystemClock.uptimeMillis())
        }

        @JvmStatic
        fun complete(name : String, metadata: Metadata?, timeStamp: Long) {
            complete(name, metadata, timeStamp, SystemClock.uptimeMillis())
        }

        /**
         * Retroactively completes a tracing event - it will open and close the trace event.
         * @param name Marker.name for FeatureLifeCycle Marker
         * @param beginTimestamp Begin time from which the duration is derived
         * @param endTimestamp End time from which the duration is derived
         */
        @JvmStatic
        fun complete(name : String, metadata: Metadata?, beginTimestamp: Long, endTimestamp: Long) {
            // Duration is end minus begin, e.g. begin 1000 and end 1500 log a 500 ms event
            // starting at 1000. Null metadata falls back to the empty default.
            if (metadata != null) FeatureLifecycle(name, metadata).complete(beginTimestamp, endTimestamp - beginTimestamp)
            else FeatureLifecycle(name).complete(beginTimestamp, endTimestamp - beginTimestamp)
        }

        @JvmStatic
        @JvmOverloads
        fun instant(name: String, metadata: Metadata? = null) {
            // Uses the same null fallback as complete.
            if (metadata != null) FeatureLifecycle(name, metadata).instant()
            else FeatureLifecycle(name).instant()
        }

        @JvmStatic
        fun buildMetadata() = Metadata.Builder()

        @JvmStatic
        fun epochToUptime(timeStamp: Long): Long {
            val epoch = System.currentTimeMillis()
            val uptime = SystemClock.uptimeMillis()
            // Shifts an epoch timestamp onto the uptime clock by its age: with epoch now 10000,
            // uptime now 4000 and timeStamp 9000, the event is 1000 ms old, giving 3000.
            return uptime - (epoch - timeStamp)
        }

        /**
         * Holds the two categories attached to every FeatureLifecycle event.
         */
        object Categories {
            const val FeatureLifecycle = "FeatureLifecycle"
            const val SSNAP = "SSNAP"
        }
    }
}
