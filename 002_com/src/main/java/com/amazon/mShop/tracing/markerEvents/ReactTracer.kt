package com.amazon.mShop.tracing.markerEvents

import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.amazon.mShop.tracing.api.TorriFenTracerAPI
import com.amazon.mShop.tracing.api.TracingPlugin
import com.amazon.mShop.tracing.api.events.CompleteEvent
import com.amazon.mShop.tracing.api.events.InstantEvent
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants

/**
 * A tracing plugin which adds tracing events based on the ReactMarkers that are logged.
 */
open class ReactTracer : TracingPlugin {
    companion object

    private var cleanUp: (() -> Unit)? = null
    var listener: ReactMarker.MarkerListener? = null

    class MarkerModel(
        val marker: ReactMarkerConstants,
        val tag: String?,
        val instance: Int,
        val time: Long
    ) {
        // for marker-pairs, like AndroidSplitBundleJsRunBundle_START and AndroidSplitBundleJsRunBundle_END
        // we can pair markers where UI tag && instance are equal, so use this descriptive name for rendering
        val descriptiveName = tag ?: marker.name

        val args = mutableMapOf<String, String>().apply {
            // When a tag is present it becomes the descriptive name, so the marker's own name is
            // kept under "tag".
            tag?.also { this["tag"] = marker.name }
            this["instanceKey"] = instance.toString()
        }

        // For marker pairs, the two markers for begin & end have same base name + ending "_START" or "_END"
        val basename = marker.name.removeSuffix("_START").removeSuffix("_END")

        /**
         * Pair markers on (tag x instance)
         */
        fun matches(m: MarkerModel?): Boolean = m != null && tag == m.tag && instance == m.instance

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MarkerModel) return false

            if (marker != other.marker) return false
            if (tag != other.tag) return false
            if (instance != other.instance) return false
            if (time != other.time) return false

            return true
        }

        override fun hashCode(): Int {
            var result = marker.hashCode()
            result = 31 * result + (tag?.hashCode() ?: 0)
            result = 31 * result + instance
            result = 31 * result + time.hashCode()
            return result
        }

        override fun toString(): String {
            return "MarkerModel(marker=$marker, tag=$tag, instance=$instance, time=$time)"
        }
    }

    /**
     * A second _START with the same basename replaces the first, which is then neither paired nor
     * reported.
     */
    val markers = HashMap<String, MarkerModel>() // keyed by basename, holds the latest unpaired _START marker

    override fun enable(tracer: TorriFenTracerAPI) {
        listener = ReactMarker.MarkerListener {
                markerName: ReactMarkerConstants,
                tag: String?, // UI tag
                instanceKey: Int ->
            val time = SystemClock.uptimeMillis()
            // Time is taken when the listener runs, in uptime milliseconds.
            val marker = MarkerModel(markerName, tag, instanceKey, time)

            val basename = marker.basename

            when {
                // The test runs on the marker's own name suffix, not on the tag.
                marker.marker.name.endsWith("_START") -> markers[basename] = marker

                // If this is an END marker, and begin exists; create a complete event; remove from tracking map
                marker.marker.name.endsWith("_END") &&
                        markers.containsKey(basename) -> markers[basename]?.also {
                            // A tracked start whose tag or instance differs logs nothing and stays
                            // tracked. An _END with no tracked start falls to the instant-event
                            // branch.
                            if (marker.matches(it)) { // decide whether can be paired by generic rules
                                // The event is logged at the end marker's time, e.g. start 500 and
                                // end 620 give duration 120 at timestamp 620.
                                val duration = marker.time - it.time
                                tracer.logEvent(
                                    CompleteEvent(
                                        name = it.descriptiveName,
                                        tid = Process.myTid(),
                                        timestamp = marker.time,
                                        duration = duration,
                                        args = it.args
                                    )
                                )

                                // pair found; stop tracking the start marker
                                markers.remove(basename, it)
                            }
                        }

                // any other marker is logged as an instant event
                else ->
                    tracer.logEvent(
                        InstantEvent(
                            name = marker.descriptiveName,
                            tid = Process.myTid(),
                            scope = InstantEvent.Scope.THREAD,
                            args = marker.args
                        )
                    )
            }
        }
        // The listener is registered with ReactMarker and stays attached until disable().
        listener?.also { ReactMarker.addListener(it) } // add ReactMarker listener

        // on disable(), log an instant event for each _START marker without _END
        // and detach the marker listener
        cleanUp = {
            markers.forEach {
                // Tracked starts are cleared after this loop, so each is logged once.
                val markerName = it.key
                val model = it.value
                Log.w("tracer", "No matching marker logged for $markerName")
                tracer.logEvent(
                    InstantEvent(
                        name = model.descriptiveName,
                        tid = Process.myTid(),
                        scope = InstantEvent.Scope.THREAD,
                        args = model.args
                    )
                )
            }
            markers.clear()

            // tear down listener added earlier if present
            listener?.also { ReactMarker.removeListener(it); listener = null }
        }
    }

    override fun disable() {
        // Before enable() there is no cleanup, so disable() does nothing.
        cleanUp?.invoke()
    }
}
