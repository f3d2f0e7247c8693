/*
 * Builds an SSNAP fragment generator for the shell feature. It also creates an AppAssembler for
 * the launch props, registers it in AppFlowAssemblerInstanceManager under dataStreamId and starts
 * it loading, so the React Native module can later reuse it by that key.
 */
package com.amazon.mShop.appflow.assembly.reactNative

import com.amazon.mShop.appflow.assembly.AppAssembler
import com.amazon.mShop.rendering.FragmentGenerator
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters
import com.amazon.mobile.ssnap.api.SsnapConstants
import com.amazon.mobile.ssnap.api.SsnapDependencies
import com.amazon.mobile.ssnap.api.SsnapService

/**
 * Provider for AppFlow experiences
 */
class AppFlowExperienceProvider(private val dependencies: Dependencies) {
    /**
     * Factory method to create a generator
     *
     * @param props The launch props
     * @param viewType The type of view to launch
     */
    fun createGenerator(props: LaunchProps, viewType: SsnapConstants.LaunchView): FragmentGenerator {
        // The launch props reach the feature as a bundle, and the feature name doubles as the
        // launch point.
        val params = FeatureLaunchParameters.builder()
            .featureName(FEATURE_NAME)
            .launchPoint(FEATURE_NAME)
            .launchOptions(props.toBundle())
            .launchViewType(viewType)
            .dependencies(dependencies)
            .build()
        val assembler = AppAssembler(props.experienceId, props).also {
            // The assembler is registered before loadExperience runs, and this replaces any
            // assembler already stored under the same dataStreamId.
            AppFlowAssemblerInstanceManager[props.dataStreamId] = it
            it.loadExperience()
        }

        // Only the generator is returned; the assembler stays reachable through the instance
        // manager.
        return dependencies.ssnapService.launchManager.fragmentGeneratorForFeature(
            params
        )
    }

    /**
     * Parameters for SSNAP's [SsnapService]
     */
    abstract class Dependencies(val ssnapService: SsnapService) : SsnapDependencies {}

    companion object {
        private const val FEATURE_NAME = "udx-app-experience-shell"
    }
}
