/*
 * Bridges the native engine's server requests to FlowNetworkManager and pushes the replies back
 * into the engine. sendServerRequestImpl converts the JNI request's params and metadata into a
 * body map, adds the session id and an integer orientation, and starts the upload. It returns true
 * as soon as the request is started. When a response arrives, the frame is cached under the
 * response's queryId, and the listener is told when a final accumulation has no results. The raw
 * response is always pushed back with the request id, even if parsing fails.
 */
package com.amazon.vsearch.lens.flow.internal

import com.a9.vs.mobile.library.impl.jni.MapOfStringToString
import com.a9.vs.mobile.library.impl.jni.ServerDelegate
import com.a9.vs.mobile.library.impl.jni.ServerRequest
import com.a9.vs.mobile.library.impl.jni.ServerResponse
import com.amazon.vsearch.lens.flow.FlowEventListener
import com.amazon.vsearch.lens.flow.FlowNetworkManager
import com.amazon.vsearch.lens.flow.FlowServerResponse
import com.amazon.vsearch.lens.flow.api.FlowImageCache
import com.amazon.vsearch.lens.flow.models.FlowError
import com.amazon.vsearch.lens.flow.models.FlowResponseStatus
import com.amazon.vsearch.lens.utils.logWarning
import com.amazon.vsearch.lens.utils.SearchSessionIDHolder
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Implementation of ServerDelegate that sends requests through [FlowNetworkManager].
 */
internal class FlowServerDelegate(
        private val flowNetworkManager: FlowNetworkManager,
        private val sessionIDHolder: SearchSessionIDHolder,
        private val imageCache: FlowImageCache?
) : ServerDelegate() {


    /**
     * Null until setFlowEventListener is called; with no listener set, no-results errors are
     * dropped.
     */
    private var listener: FlowEventListener? = null


    fun setFlowEventListener(flowEventListener: FlowEventListener) {
        listener = flowEventListener
    }

    override fun sendServerRequestImpl(request: ServerRequest): Boolean {
        val bodyParams = createBodyParams(request)
        val imageData = request.data.data
        val reqId = request.id
        // Reads the Int that createBodyParams stored, defaulting to 0 when the metadata had no
        // orientation, and is used only when caching the frame.
        val orientation: Int = bodyParams.getOrDefault(ORIENTATION_KEY, 0) as Int
        flowNetworkManager.makeVisualSearchRequest(
            imageData,
            bodyParams.toMutableMap()
        ) { flowServerResponse ->
            // Cache Frame, Error Checks, Push the response to JNI cpp layer
            try {
                // If the response is not JSON that Gson can map, the exception skips caching and
                // the no-results check and is caught below.
                val vsearchServerResponse: VSearchServerResponse =
                    Gson().fromJson(flowServerResponse.response, VSearchServerResponse::class.java)
                imageCache?.cacheFrame(imageData, orientation, vsearchServerResponse.queryId)

                // The response text is parsed a second time, this time as a generic map.
                if (isFinalResponseWithNoResult(flowServerResponse.response)) {
                    val error = FlowError(
                        status = FlowResponseStatus.FINAL_ACCUMULATION_WITH_NO_RESULTS,
                        message = "Final Accumulation With No Results"
                    )
                    listener?.onError(error)
                }
            } catch (e: Throwable) {
                logWarning(e)
            }

            // Placed outside the try so the engine receives every successful response, whatever
            // happened with caching or parsing.
            pushFlowServerResponseToJNI(flowServerResponse, reqId)
        }
        // The reply reaches the engine later through pushServerResponse.
        return true
    }

    private fun isFinalResponseWithNoResult(
            networkResponse: String
    ): Boolean {
        // Expects {"occipital": {"searchResult": [...], "resultMetadata": {"finalAccumulation":
        // bool}}}. Any missing piece or wrong type throws and gives false. Example: an empty or
        // absent searchResult with finalAccumulation true gives true.
        return try {
            val map = HashMap<String, Any?>()
            val responseMap =
                    Gson().fromJson(networkResponse, map::class.java) as Map<*, *>
            val visualSearch =
                    responseMap["occipital"] as Map<*, *>
            val searchResult = visualSearch["searchResult"] as ArrayList<*>?
            val resultMetadata = visualSearch["resultMetadata"] as Map<*, *>

            val isFinalResponse = resultMetadata[FINAL_ACCUMULATION_KEY] as Boolean

            (searchResult.isNullOrEmpty() && isFinalResponse)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Transform ServerRequest to a format that the NetworkManager understands.
     */
    private fun createBodyParams(request: ServerRequest): Map<String, Any> {
        val bodyParams: MutableMap<String, Any> = HashMap()
        val queryMetadataMap: MutableMap<String, String> = HashMap()
        val keys = MapOfStringToString.getKeys(request.params)
        // The request params come as a JNI map, so iterate over its keys
        // and generate a map of key,value pairs.
        val keysLen = keys.size().toInt()
        // The JNI key list is a native vector, so it is walked by index and each value is looked
        // up by its key.
        for (i in 0 until keysLen) {
            val paramKey = keys.get(i)
            bodyParams[paramKey] = request.params.get(paramKey)
        }

        val metaDataKeys = MapOfStringToString.getKeys(request.metadata)
        val metaDataLen = metaDataKeys.size().toInt()
        for (i in 0 until metaDataLen) {
            val metadataKey = metaDataKeys.get(i)
            queryMetadataMap[metadataKey] = request.metadata.get(metadataKey)
        }

        val sessionId: String? = sessionIDHolder.getValue()
        // The session id replaces any clientId that came from the metadata; nothing is added when
        // the holder returns null.
        sessionId?.let { queryMetadataMap[SESSION_ID_KEY] = sessionId }

        // Orientation is also passed as an Int body param, while the query metadata keeps it as a String.
        if (queryMetadataMap.containsKey(ORIENTATION_KEY)) {
            // Example: "90" becomes the Int 90, while a non-numeric value throws from toInt.
            val orientation = queryMetadataMap[ORIENTATION_KEY]?.toInt() ?: 0
            bodyParams[ORIENTATION_KEY] = orientation
        }

        // The String map travels as query_metadata, where the network manager merges extra
        // metadata into it and reads clientId.
        bodyParams[QUERY_METADATA] = queryMetadataMap
        return bodyParams
    }

    /**
     * This method pushes the ServerResponse back to the C++ engine for further processing.
     */
    private fun pushFlowServerResponseToJNI(
            flowServerResponse: FlowServerResponse,
            reqId: String
    ) {
        val serverResponse = ServerResponse()
        serverResponse.responseStr = flowServerResponse.response
        serverResponse.roundtripTime = flowServerResponse.responseTime
        // The id ties this reply to the engine's original request.
        serverResponse.id = reqId
        pushServerResponse(serverResponse)
    }

    /**
     * Partial server response used to parse queryId.
     */
    private class VSearchServerResponse(
            @SerializedName("queryId")
            val queryId: String
    )

    companion object {
        private const val ORIENTATION_KEY = "orientation"
        private const val FINAL_ACCUMULATION_KEY = "finalAccumulation"
        private const val SESSION_ID_KEY = "clientId"
        private const val QUERY_METADATA = "query_metadata"
    }
}
