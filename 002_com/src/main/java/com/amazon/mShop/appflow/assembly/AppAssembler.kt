package com.amazon.mShop.appflow.assembly

import aapi.client.core.types.Node
import aapi.client.core.types.Reference

import com.amazon.appflow.datastream.DataStreamManager
import com.amazon.mShop.appflow.assembly.data.AAPI
import com.amazon.mShop.appflow.assembly.data.BlueprintData
import com.amazon.mShop.appflow.assembly.data.InstructionsData
import com.amazon.mShop.appflow.assembly.data.NodeData
import com.amazon.mShop.appflow.assembly.data.getIdentifier
import com.amazon.mShop.appflow.assembly.reactNative.LaunchProps
import com.amazon.mShop.appflow.assembly.utils.Log
import com.amazon.mShop.appflow.assembly.utils.ObservableLogger
import com.amazon.platform.service.ShopKitProvider
import com.amazon.shopkit.service.localization.Localization

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.UnsupportedEncodingException

/**
 * This is the central class of the assembly process. The experience to be loaded is specified
 * by its ID.
 * ```
 * val assembler = AppAssembler("AppControllerFeedId", props)
 * assembler.loadExperience()
 * ```
 */
class AppAssembler(
        private val experienceId: String,
        private val dependencies: AppAssemblerDependencies
) {

    private var generateBlueprintTask: Disposable? = null
    private val listener = SnapshotListener()

    /**
     * Given an `experienceId` and [LaunchProps], create a AppAssembler which is ready to build
     * all of the cards necessary for the main feed.
     */
    constructor(
        experienceId: String,
        props: LaunchProps
    ) : this(experienceId,
        AppAssemblerDependencies(
            AAPI(DataStreamManager.instance().get(props.dataStreamId), props),
            ShopKitProvider.getService(Localization::class.java),
        ))

    /**
     * This will trigger the assembly process to begin. When it completes, the CardLayoutListener
     * will receive updates by root and child levels.
     */
    fun loadExperience() {
        // Catches exceptions thrown while the stream is being built, before subscription, which
        // the onError callback never sees.
        try {
            // Errors are only logged here because they have already reached the listener by this
            // point.
            generateBlueprintTask = streamBlueprint().subscribe({}, {
                Log.e(TAG, "Failed to traverse all of $experienceId", it)
            })
        } catch (e: RuntimeException) {
            Log.e(TAG, "Failed to start blueprint request", e)
            listener.onCardLayoutError(CardLayoutError("ROOT", e))
        }
    }

    /**
     * Sets the listener which will receive [CardLayout]s as the value becomes available for them,
     * even though they may not all be available immediately. Once a listener is added, all previous
     * callbacks (for example, `onCardLayout`) will be sent to the new listener. Thus, all
     * listeners will receive the same sequence of callbacks regardless of when they're added.
     *
     * @param listener  the listener to receive future and previous `CardLayoutListener` callbacks
     */
    fun setCardLayoutListener(listener: CardLayoutListener) {
        this.listener.delegate = listener
    }

    /**
     * Subscribes to each node and builds the blueprint by building each card individually.
     *
     * @return  a `Completable` which completes once every node of the blueprint has been streamed
     */
    fun streamBlueprint(): Completable {
        // For marketplace id "M1" and experience "AppControllerFeedId" this yields
        // "/experiences/marketplaces/M1/xa/AppControllerFeedId/blueprint/generate".
        val experienceGenerationURL = buildString {
            append("/experiences/marketplaces/")
            append(dependencies.localization.currentMarketplace.obfuscatedId)
            append("/xa/")
            append(experienceId)
            append("/blueprint/generate")
        }

        Log.d(TAG, "Assembling $experienceId")
        recordMarker("blueprint-start")

        // Only the first blueprint emission is used, and an empty stream fails. The doOnError sits
        // before concatMapCompletable, so it reports only blueprint failures as "ROOT"; node
        // failures are reported by streamNode itself.
        return dependencies.aapi
            .generate(experienceGenerationURL)
            .compose(ObservableLogger(TAG, "GenerateBlueprint"))
            .subscribeOn(Schedulers.io())
            .firstOrError()
            .map(BlueprintData::layout)
            .observeOn(Schedulers.single())
            .doOnError { listener.onCardLayoutError(CardLayoutError("ROOT", it)) }
            .concatMapCompletable { streamNode(it, true, experienceGenerationURL) }
            .doOnTerminate {
                Log.d(TAG, "Finished traversing $experienceId")
                recordMarker("blueprint-finish")
            }
    }

    private fun recordMarker(name: String) {
        listener.onMarker(Marker(name, System.currentTimeMillis()))
    }

    /**
     * Fetches the node, reports a [CardLayout] built from its instructions and recursively
     * streams all of its children.
     */
    @Throws(UnsupportedEncodingException::class)
    fun streamNode(
        nodeRef: Reference<Node>,
        isRoot: Boolean,
        experienceGenerationURL: String
    ): Completable {
        val aapi = dependencies.aapi
        val nodeId = nodeRef.getIdentifier()
        // The root node is always reported as "ROOT", whatever its identifier.
        val cardId = if (isRoot) {
            "ROOT"
        } else {
            nodeId
        }

        try {
            // Blocks on the node fetch when streamNode is called, not when the result is
            // subscribed to.
            val nodeData: NodeData = aapi
                .getNode(nodeRef)
                .compose(ObservableLogger(TAG, nodeId, "GetNodeTask"))
                .blockingFirst()

            // Instruction and card-input fetches are deferred until subscription.
            val nodeLayout = Completable
                .fromAction {
                    try {
                        val instructionsData: InstructionsData = aapi
                            .getInstructions(nodeData.instructions)
                            .compose(ObservableLogger(TAG, nodeId, "GetInstructionsTask"))
                            .blockingFirst()

                        val data: InstructionsData.DeclarativeCardInput? = instructionsData
                            .painter.declarativeCard?.input
                            ?.let { aapi.getDeclarativeCardInput(it) }
                            ?.blockingFirst()

                        val layoutId = if (isRoot) "ROOT" else nodeData.id
                        listener.onCardLayout(
                            CardLayout(
                                experienceGenerationURL = experienceGenerationURL,
                                nativeTraversalID = layoutId,
                                node = nodeData,
                                instructions = instructionsData,
                                input = data
                            )
                        )
                    } catch (e: Throwable) {
                        // Reports the error under this card's id, then rethrows so the Completable
                        // fails.
                        listener.onCardLayoutError(CardLayoutError(cardId, e))
                        throw e
                    }
                }

            // The recursion fetches every descendant node before any Completable is returned.
            val childLayouts: List<Completable> = nodeData
                .children
                .map { streamNode(it, false, experienceGenerationURL) }

            // mergeDelayError lets one failing card or subtree leave its siblings running. Errors
            // surface only after all of them finish.
            return Completable
                .mergeDelayError(listOf(nodeLayout, Completable.mergeDelayError(childLayouts)))
                .doOnComplete { Log.d(TAG, "Completed all tasks", listOf(nodeId)) }
        } catch (e: Throwable) {
            // Returns a failed Completable instead of throwing, so a parent's merge still runs
            // this node's siblings.
            listener.onCardLayoutError(CardLayoutError(cardId, e))
            return Completable.error(e)
        }
    }

    /**
     * Cancel the currently running blueprint generation task.
     */
    fun destroy() {
        generateBlueprintTask?.dispose()
    }

    /**
     * Records every callback and forwards it to the delegate. A newly set delegate first receives
     * all of the previously recorded callbacks.
     */
    private class SnapshotListener : CardLayoutListener {

        /**
         * Setting null stops forwarding, but recording continues for the next delegate.
         */
        var delegate: CardLayoutListener? = null
            @Synchronized set(delegate) {
                field = delegate
                // Replay is grouped by type: first layouts, then errors, then markers. It does not
                // follow the order the callbacks first arrived in.
                delegate?.let { delegate ->
                    layouts.forEach { delegate.onCardLayout(it) }
                    errors.forEach { delegate.onCardLayoutError(it) }
                    markers.values.forEach { delegate.onMarker(it) }
                }
            }

        val layouts = mutableListOf<CardLayout>()
        val errors = mutableListOf<CardLayoutError>()
        val markers = mutableMapOf<String, Marker>()

        @Synchronized
        override fun onCardLayout(layout: CardLayout) {
            layouts.add(layout)
            delegate?.onCardLayout(layout)
        }

        @Synchronized
        override fun onCardLayoutError(error: CardLayoutError) {
            errors.add(error)
            delegate?.onCardLayoutError(error)
        }

        @Synchronized
        override fun onMarker(marker: Marker) {
            // Keyed by name, so only the latest marker per name is kept for replay.
            markers[marker.name] = marker
            delegate?.onMarker(marker)
        }
    }

    companion object {

        private val TAG = AppAssembler::class.simpleName!!
    }
}
