package com.amazon.vsearch.util

import android.util.Log
import com.amazon.mShop.debug.DebugSettings
import com.amazon.mShop.util.ResourcesUtils
import com.amazon.mShop.util.ScanItUtils
import com.amazon.vsearch.R
import java.util.Locale

/**
 * Utility class for visual search.
 */
object VisualSearchUtils {
    /**
     * Caches the class lookup result, where null means not yet checked. The resource flag is not
     * cached.
     */
    private var sIsFeatureAvailableInBuild: Boolean? = null
    /**
     * Class Name of A9VS entry point.
     */
    const val A9VS_ENTRY_ACTIVITY = "com.amazon.vsearch.VSearchEntryActivity"

    private val TAG = VisualSearchUtils::class.java.simpleName

    /**
     * Check if scan feature is available. This checks the device type, system architecture and
     * whether the feature is present in the build ([isFeatureAvailableInBuild])
     */
    @JvmStatic
    fun isAvailable(): Boolean {
        // && short-circuits, so the reflection lookup only runs on phone devices with a supported
        // architecture.
        return ScanItUtils.isPhoneDevice() &&
            hasMinimumArchitectureForScanning() &&
            isFeatureAvailableInBuild()
    }

    /**
     * Method to determine whether current devices cpu architecture is supported
     * by scan feature. armv5, armv6 and mips are never supported; x86 and i686
     * are only allowed when debugging is enabled.
     */
    @JvmStatic
    fun hasMinimumArchitectureForScanning(): Boolean {
        return try {
            // Locale.ROOT keeps case mapping locale-independent. A null "os.arch" throws here and
            // is caught as unsupported.
            val system_os_arch = System.getProperty("os.arch").lowercase(Locale.ROOT)
            // The matches are substring matches, so "x86_64" is also rejected outside debug
            // builds.
            !(system_os_arch.contains("armv5") ||
                system_os_arch.contains("armv6") ||
                (!DebugSettings.isDebugEnabled() && system_os_arch.contains("x86")) ||
                (!DebugSettings.isDebugEnabled() && system_os_arch.contains("i686")) ||
                system_os_arch.contains("mips"))
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Use Reflection to determine if the scan feature exists in the build,
     * and check that visual search is enabled in the configuration.
     */
    @JvmStatic
    fun isFeatureAvailableInBuild(): Boolean {
        if (sIsFeatureAvailableInBuild == null) {
            try {
                // initialize=false only checks that the class can be loaded, without running its
                // static initializers.
                Class.forName(
                    A9VS_ENTRY_ACTIVITY,
                    false,
                    ScanItUtils::class.java.classLoader
                )
                sIsFeatureAvailableInBuild = true
            } catch (e: ClassNotFoundException) {
                if (DebugSettings.DEBUG_ENABLED) {
                    Log.i(TAG, "Scan It (Flow) is not available in this build", e)
                }
                sIsFeatureAvailableInBuild = false
            }
        }
        // The class check runs once per process, but the config flag is re-read on every call.
        return sIsFeatureAvailableInBuild!! && ResourcesUtils.getBoolean(R.bool.config_amazon_visual_search_enabled)
    }
}
