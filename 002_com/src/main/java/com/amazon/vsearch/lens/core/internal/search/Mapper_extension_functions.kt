/*
 * Turns a flow result into the public LensResult the caller receives. The responsible flow module
 * picks the branch. Remote-service results are parsed from their JSON decorator response with one
 * shared Gson instance, while on-device decoder results wrap the content of the first response.
 * Each branch checks its inputs first, so a missing query ID, decorator response or content throws
 * IllegalStateException instead of building a partial result.
 */
package com.amazon.vsearch.lens.core.internal.search

import com.amazon.vsearch.lens.api.result.BarcodeSearchResult
import com.amazon.vsearch.lens.api.result.LensDecoratorResponse
import com.amazon.vsearch.lens.api.result.LensResult
import com.amazon.vsearch.lens.api.result.ProductSearchResult
import com.amazon.vsearch.lens.api.result.RawBarcodeResult
import com.amazon.vsearch.lens.api.result.RawDataMatrixResult
import com.amazon.vsearch.lens.api.result.RawQRcodeResult
import com.amazon.vsearch.lens.api.result.RawSmilecodeResult
import com.amazon.vsearch.lens.api.result.SmilecodeResult
import com.amazon.vsearch.lens.flow.FlowModules
import com.amazon.vsearch.lens.flow.models.FlowResult
import com.google.gson.Gson

/**
 * Created on first use and shared by both JSON-parsing helpers below; Kotlin's default lazy mode
 * synchronizes that first creation.
 */
private val gson: Gson by lazy { Gson() }

/**
 * Convert FlowResult to LensResult
 */
internal fun FlowResult.toCameraSearchResult(): LensResult =
    when (this.responsibleFlowModule) {
        // The when has no else branch, so it must cover every FlowModules value; a new module will
        // not compile until it is mapped here.
        FlowModules.VISUAL_SEARCH_SERVICE -> {
            // These checks throw IllegalStateException on a null decorator response or a null or
            // empty query ID, and they let the call below receive both as non-null.
            checkNotNull(this.decoratorResponse)
            check(!this.queryId.isNullOrEmpty())
            createProductSearchResult(this.queryId, this.isFinalResult, this.decoratorResponse, this.decryptionKey)
        }
        FlowModules.BARCODE_SEARCH_SERVICE,
        FlowModules.SMILE_CODE_SERVICE -> {
            checkNotNull(this.decoratorResponse)
            check(!this.queryId.isNullOrEmpty())
            createResultWithQueryIDs(
                this.queryId,
                this.isFinalResult,
                this.decoratorResponse,
                this.responsibleFlowModule
            )
        }
        FlowModules.BARCODE_RAW,
        FlowModules.SMILE_CODE_RAW,
        FlowModules.DATA_MATRIX,
        FlowModules.QR_CODE -> {
            // Only the first entry of responseList is used; an empty list or an empty content
            // string throws IllegalStateException.
            check(this.responseList.isNotEmpty())
            val primaryResult = this.responseList.first()
            check(primaryResult.content.isNotEmpty())
            createRawResult(primaryResult.content, this.responsibleFlowModule)
        }
    }

/**
 * The result receives both the parsed LensDecoratorResponse and the raw JSON string it came from,
 * plus the decryption key.
 */
private fun createProductSearchResult(
    queryId: String,
    isFinalResult: Boolean,
    decoratorResponse: String,
    decryptionKey: String
): ProductSearchResult =
    gson.fromJson(decoratorResponse, LensDecoratorResponse::class.java)
        .let {
            ProductSearchResult(
                it,
                isFinalResult,
                queryId,
                decoratorResponse,
                decryptionKey
            )
        }

/**
 * Parses the decorator JSON once for both remote code services; the else branch is unreachable
 * from toCameraSearchResult, which only routes those two modules here.
 */
private fun createResultWithQueryIDs(
    queryId: String,
    isFinalResult: Boolean,
    decoratorResponse: String,
    modules: FlowModules
): LensResult =
    gson.fromJson(decoratorResponse, LensDecoratorResponse::class.java)
        .let { decoratorResponse1 ->
            when (modules) {
                FlowModules.BARCODE_SEARCH_SERVICE ->
                    BarcodeSearchResult(decoratorResponse1, isFinalResult, queryId, decoratorResponse)
                FlowModules.SMILE_CODE_SERVICE ->
                    SmilecodeResult(decoratorResponse1, isFinalResult, queryId, decoratorResponse)
                else -> throw IllegalStateException(
                    "createResultWithQueryIDs cannot be used for local results from $modules"
                )
            }
        }

/**
 * Maps each on-device decoder module to its raw result type; remote service modules are rejected
 * with IllegalStateException.
 */
private fun createRawResult(content: String, modules: FlowModules): LensResult {
    return when (modules) {
        FlowModules.BARCODE_RAW -> RawBarcodeResult(content)
        FlowModules.SMILE_CODE_RAW -> RawSmilecodeResult(content)
        FlowModules.DATA_MATRIX -> RawDataMatrixResult(content)
        FlowModules.QR_CODE -> RawQRcodeResult(content)
        else -> throw IllegalStateException("createRawResult cannot be used for remote service results from $modules")
    }
}
