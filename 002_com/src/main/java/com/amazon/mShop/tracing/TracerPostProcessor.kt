/*
 * Rewrites a list of trace records so that each async begin/end pair becomes a single complete
 * event with a measured duration. Every record is converted to a Gson JsonObject so its phase and
 * name can be read. Begins are buffered. An end looks up its buffered begin by id and name, and
 * the merged map is emitted in the end's position. Other records pass through as the original
 * objects. Begins that never meet an end are dropped from the output.
 */
package com.amazon.mShop.tracing

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject

class TracerPostProcessor {
    private val TAG = TracerPostProcessor::class.java.simpleName
    private val ASYNC_BEGIN_EVENT = "b"
    private val ASYNC_END_EVENT = "e"
    private val ASYNC_COMPLETE_EVENT = "X"
    private val EVENT_TYPE_KEY = "ph"
    private val EVENT_PID_KEY = "pid"
    private val EVENT_TID_KEY = "tid"
    private val EVENT_ID_KEY = "id"
    private val EVENT_ARGS_KEY = "args"
    private val EVENT_NAME_KEY = "name"
    private val EVENT_DURATION_KEY = "dur"
    private val EVENT_TIMESTAMP_KEY = "ts"
    private val EVENT_CATEGORY_KEY = "cat"
    private var gson: Gson = Gson()

    /**
     * Process the record to compute the wall clock time of async events and substitute with complete events
     * - Extract All Async events
     * - Find begin/end event-pair
     * - Compute wall clock difference
     * - Write complete event
     */
    fun processAsyncEvents(mPerformanceRecords: List<Any>): List<Any> {
        val processedRecords = ArrayList<Any>()
        // Holds begin events not yet paired. A begin is removed once an end with the same id and
        // name pairs with it.
        val beginAsyncEventMap = ArrayList<JsonObject>()

        try {
            mPerformanceRecords.forEach {
                // Records of any type are serialized by Gson first. A record that does not
                // serialize to a JSON object, or that lacks a phase or name, throws here and ends
                // the loop.
                val eventJson: JsonObject = gson.toJsonTree(it).asJsonObject
                // Extract attribute values
                val eventType = eventJson[EVENT_TYPE_KEY].asString
                val eventName = eventJson[EVENT_NAME_KEY].asString

                when (eventType) {
                    ASYNC_BEGIN_EVENT -> {
                        // Push the async start event into a temp list
                        beginAsyncEventMap.add(eventJson)
                    }
                    // Ids are compared as doubles, and the first buffered begin in arrival order
                    // wins. Two open begins with the same id and name therefore close in the order
                    // they started.
                    ASYNC_END_EVENT -> {
                        // Find the async start event from the temp list
                        val beginAsyncFound = beginAsyncEventMap.find { myEvent ->
                            myEvent[EVENT_ID_KEY].asDouble == eventJson[EVENT_ID_KEY].asDouble
                                    && myEvent[EVENT_NAME_KEY].asString == eventJson[EVENT_NAME_KEY].asString
                        }
                        if (beginAsyncFound != null) {
                            beginAsyncEventMap.remove(beginAsyncFound)
                            val updatedEvent = mutableMapOf<String, Any>()
                            // Calculate the time diff
                            val beginTs = beginAsyncFound[EVENT_TIMESTAMP_KEY].asLong
                            val endTs = eventJson[EVENT_TIMESTAMP_KEY].asLong
                            // Duration is the end timestamp minus the begin timestamp; for
                            // example, begin ts 1000 and end ts 1250 give dur 250, while the
                            // complete event keeps the begin ts.
                            updatedEvent[EVENT_DURATION_KEY] = (endTs - beginTs)
                            updatedEvent[EVENT_TYPE_KEY] = ASYNC_COMPLETE_EVENT

                            val beginEventCategory = if (beginAsyncFound[EVENT_CATEGORY_KEY] != null) {
                                HashSet(beginAsyncFound[EVENT_CATEGORY_KEY].asString.split(","))
                            } else {
                                null
                            }
                            val endEventCategory = if (eventJson[EVENT_CATEGORY_KEY] != null) {
                                HashSet(eventJson[EVENT_CATEGORY_KEY].asString.split(","))
                            } else {
                                null
                            }
                            val beginEventArgs = if (beginAsyncFound[EVENT_ARGS_KEY] != null) {
                                gson.fromJson(beginAsyncFound[EVENT_ARGS_KEY], Map::class.java)
                            } else {
                                null
                            }
                            val endEventArgs = if (eventJson[EVENT_ARGS_KEY] != null) {
                                gson.fromJson(eventJson[EVENT_ARGS_KEY], Map::class.java)
                            } else {
                                null
                            }
                            // For a key present in both, the end event's args value replaces the
                            // begin's, because the right-hand map of plus wins.
                            updatedEvent[EVENT_ARGS_KEY] = (beginEventArgs ?: mapOf<Any?, Any?>()) + (endEventArgs ?: mapOf<Any?, Any?>())
                            // Both category strings are split on commas and unioned, so "a,b" and
                            // "b,c" yield a, b and c once each, in HashSet iteration order.
                            updatedEvent[EVENT_CATEGORY_KEY] = (beginEventCategory ?: setOf()).union(
                                endEventCategory ?: setOf()
                            )
                                .joinToString(",")
                            updatedEvent[EVENT_NAME_KEY] = beginAsyncFound[EVENT_NAME_KEY].asString
                            updatedEvent[EVENT_PID_KEY] = beginAsyncFound[EVENT_PID_KEY].asInt
                            updatedEvent[EVENT_TID_KEY] = beginAsyncFound[EVENT_TID_KEY].asInt
                            updatedEvent[EVENT_TIMESTAMP_KEY] = beginAsyncFound[EVENT_TIMESTAMP_KEY].asLong
                            processedRecords.add(updatedEvent)
                        } else {
                            // An end with no buffered begin is logged and dropped rather than
                            // passed through.
                            Log.w(TAG, "Async begin event not found for $eventName.")
                        }
                    }
                    else -> processedRecords.add(it)
                }
            }
        } catch (e: Exception) {
            // Any exception stops processing; records handled before it are still returned, and
            // the rest are lost.
            Log.e(TAG, "Failed to process the async begin/end events.", e)
        }
        return processedRecords
    }
}
