package com.amazon.mShop.appflow.assembly.data

import aapi.client.core.BodyPart
import aapi.client.core.types.Node
import aapi.client.core.types.Reference
import aapi.client.observable.types.ResourceAccessMethod
import com.amazon.appflow.datastream.DataStream
import com.amazon.appflow.datastream.api.Operation
import com.amazon.mShop.appflow.assembly.reactNative.LaunchProps
import com.amazon.mShop.appflow.assembly.utils.addAll
import io.reactivex.rxjava3.core.Observable

/**
 * The experience's calls to the API, through the data stream of its launch. Generating the blueprint is one
 * request; its answer streams the blueprint's nodes, their instructions and their cards' inputs, which the
 * blueprint and each node promise by type, and which are read from the data stream as they arrive.
 */
class AAPI(private val dataStream: DataStream, private val props: LaunchProps) {

    /**
     * Generates the blueprint: a POST of the launch's generate parameters, with the launch's headers. The request
     * goes when the blueprint is subscribed to, so the subscriber is there when its one answer comes.
     */
    fun generate(url: String): Observable<BlueprintData> = Observable.defer {
        dataStream.execute(
            Operation.builder()
                .path(url)
                .type(BlueprintData.type)
                .method(ResourceAccessMethod.POST)
                .body(
                    BodyPart.builder()
                        .contentType(GENERATE_REQUEST_TYPE)
                        .content(Node.Obj.builder().addAll(props.generateParams).build())
                        .build()
                )
                .extras(props.headers)
                .build()
        )
    }.map { BlueprintData(it) }

    fun getNode(node: Reference<Node>): Observable<NodeData> =
        dataStream.getObservable(node, NodeData.type).map { NodeData(it) }

    fun getInstructions(instructions: Reference<Node>): Observable<InstructionsData> =
        dataStream.getObservable(instructions, InstructionsData.type).map { InstructionsData(it) }

    fun getDeclarativeCardInput(input: Reference<Node>): Observable<InstructionsData.DeclarativeCardInput> =
        dataStream.getObservable(input, InstructionsData.DeclarativeCardInput.type)
            .map { InstructionsData.DeclarativeCardInput(it) }

    private companion object {
        const val GENERATE_REQUEST_TYPE = "experiences.xa.blueprint.generate-request/v1"
    }
}

/** The entity type of a generated blueprint. */
val BlueprintData.Companion.type: String
    get() = "experiences.xa.blueprint/v1"

/** The entity type of a blueprint's node. */
val NodeData.Companion.type: String
    get() = "experiences.xa.blueprint.node/v1"

/** The entity type of a declarative card's input. */
val InstructionsData.DeclarativeCardInput.Companion.type: String
    get() = "experiences.xa.blueprint.declarative-card-input/v1"
