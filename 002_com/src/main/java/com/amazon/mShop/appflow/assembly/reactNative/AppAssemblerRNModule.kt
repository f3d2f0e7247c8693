/*
 * Exposes an AppAssembler to React Native JavaScript. loadExperience finds or creates an assembler
 * in AppFlowAssemblerInstanceManager under the launch props' dataStreamId and records that key in
 * appAssemblerKey. startEmitting then attaches a listener that forwards card layouts, layout
 * errors and latency markers as device events. The recorded key is the state shared by these
 * calls: startEmitting does nothing until it is set, and teardown uses it to destroy and remove
 * the shared assembler.
 */
package com.amazon.mShop.appflow.assembly.reactNative

import com.amazon.mShop.appflow.assembly.AppAssembler
import com.amazon.mShop.appflow.assembly.CardLayout
import com.amazon.mShop.appflow.assembly.CardLayoutError
import com.amazon.mShop.appflow.assembly.CardLayoutListener
import com.amazon.mShop.appflow.assembly.Marker
import com.amazon.mShop.appflow.assembly.utils.Log
import com.amazon.mShop.appflow.assembly.utils.fromList
import com.amazon.mShop.appflow.assembly.utils.fromMap
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * React Native bridge for AppAssembler
 */
class AppAssemblerRNModule @JvmOverloads constructor(
    reactApplicationContext: ReactApplicationContext,
    private val argumentsProvider: ArgumentsProvider = Companion.NativeArgumentsProvider,
    private val assemblerFactory: Companion.AssemblerFactory = object : Companion.AssemblerFactory {},
    private var appAssemblerKey: String? = null
) : ReactContextBaseJavaModule(reactApplicationContext) {
    // Event names emitted to JavaScript; getConstants publishes the same strings so scripts can
    // subscribe by name.
    companion object {
        const val CARD_LAYOUT_AVAILABLE = "CARD_LAYOUT_AVAILABLE"
        const val CARD_LAYOUT_ERROR = "CARD_LAYOUT_ERROR"
        const val LATENCY_MARKER_AVAILABLE = "LATENCY_MARKER_AVAILABLE"

        /**
         * The default create builds a plain AppAssembler, so the anonymous object used as the
         * constructor default needs no overrides.
         */
        interface AssemblerFactory {
            fun create(experienceId: String, props: LaunchProps): AppAssembler {
                return AppAssembler(experienceId, props)
            }
        }

        /**
         * An [ArgumentsProvider] backed by React Native's [Arguments].
         */
        private object NativeArgumentsProvider : ArgumentsProvider {
            override fun createMap(): WritableMap = Arguments.createMap()

            override fun createMap(map: Map<String, Any?>): WritableMap = fromMap(map)

            override fun createArray(): WritableArray = Arguments.createArray()

            override fun createArray(list: List<Any?>): WritableArray = fromList(list)
        }
    }

    // Looked up from the React context on each access rather than cached.
    private val emitter: DeviceEventManagerModule.RCTDeviceEventEmitter
        get() = reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)

    override fun getConstants(): Map<String, Any?> {
        return mapOf(
            "EVENTS" to mapOf(
                "CARD_LAYOUT_AVAILABLE" to CARD_LAYOUT_AVAILABLE,
                "CARD_LAYOUT_ERROR" to CARD_LAYOUT_ERROR,
                "LATENCY_MARKER_AVAILABLE" to LATENCY_MARKER_AVAILABLE
            ),
            "MARKERS" to mapOf(
                "BLUEPRINT_START" to "blueprint-start",
                "BLUEPRINT_FINISH" to "blueprint-finish"
            ),
            "ROOT" to "ROOT"
        )
    }

    // Destroys the assembler stored under this module's key and then removes the entry; the safe
    // calls skip both steps when nothing is stored or no key was recorded.
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        AppFlowAssemblerInstanceManager[appAssemblerKey]?.destroy()
        appAssemblerKey?.also { AppFlowAssemblerInstanceManager.remove(it) }
    }

    override fun getName(): String {
        return "AppAssemblerM2"
    }

    @ReactMethod
    fun loadExperience(experienceId: String, launchParams: ReadableMap?) {
        // A second call on the same module instance is ignored, so one module never switches to
        // another experience.
        if (appAssemblerKey != null) {
            Log.d(
                AppAssemblerRNModule::class.simpleName!!,
                "App assembler already initialized"
            )
            return
        }
        val launchProps =
            if (launchParams != null) LaunchProps.fromMap(launchParams) else LaunchProps(
                experienceId
            )

        // computeIfAbsent reuses an assembler already registered under this dataStreamId, such as
        // one made by AppFlowExperienceProvider. It creates a new assembler and starts it loading
        // only when the key is absent.
        AppFlowAssemblerInstanceManager.computeIfAbsent(launchProps.dataStreamId) {
            assemblerFactory.create(experienceId, launchProps).apply { loadExperience() }
        }
        // The key is recorded only after registration, so the startEmitting call that follows can
        // find the assembler.
        appAssemblerKey = launchProps.dataStreamId
        startEmitting()
    }


    @ReactMethod
    fun startEmitting() {
        // Does nothing until loadExperience has recorded a key; each call passes a fresh listener
        // to setCardLayoutListener.
        AppFlowAssemblerInstanceManager[appAssemblerKey]?.apply {
            // Each callback converts its payload with argumentsProvider and emits it under the
            // matching event name.
            setCardLayoutListener(object : CardLayoutListener {
                override fun onCardLayout(layout: CardLayout) {
                    emitter.emit(
                        CARD_LAYOUT_AVAILABLE,
                        layout.toMap(argumentsProvider)
                    )
                }

                override fun onCardLayoutError(error: CardLayoutError) {
                    emitter.emit(
                        CARD_LAYOUT_ERROR,
                        error.toMap(
                            argumentsProvider
                        )
                    )
                }

                override fun onMarker(marker: Marker) {
                    emitter.emit(
                        LATENCY_MARKER_AVAILABLE,
                        marker.toMap(argumentsProvider)
                    )
                }
            })
        }
    }
}
