/*
 * launchParametersToArguments packs a FeatureLaunchParameters into a Bundle under
 * SsnapFragmentImpl's keys, and argumentsToLaunchParameters rebuilds a parameters object from such
 * a Bundle through its builder. The feature name, launch point, options, metric flag and core UUID
 * make the round trip. The launch view and progress-bar flag are read back only from the
 * attributes bundle, under LAUNCH_VIEW and DISABLE_PROGRESS_BAR.
 */
package com.amazon.mobile.ssnap.util;

import android.os.Bundle;

import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.SsnapConstants;

import java.util.UUID;

/**
 * Turns launch parameters into a SSNAP fragment's arguments (or an activity's extras) and back.
 */
public final class FeatureLaunchUtils {
    /**
     * These are the keys inside the launch attributes bundle that argumentsToLaunchParameters
     * looks for.
     */
    static final String LAUNCH_VIEW = "launchView";
    static final String DISABLE_PROGRESS_BAR = "disableProgressBar";

    private FeatureLaunchUtils() {
    }

    public static Bundle launchParametersToArguments(FeatureLaunchParameters parameters) {
        final Bundle arguments = new Bundle();
        arguments.putString(SsnapFragmentImpl.EXTRA_LAUNCH_FEATURE, parameters.getFeatureName());
        arguments.putString(SsnapFragmentImpl.EXTRA_LAUNCH_POINT, parameters.getLaunchPoint());
        // Options and core UUID are written only when present, so on the way back getBundle and
        // getSerializable return null for them.
        if (parameters.getLaunchOptions() != null) {
            arguments.putBundle(SsnapFragmentImpl.EXTRA_LAUNCH_OPTIONS, parameters.getLaunchOptions());
        }
        // The attributes are shallow-copied into a new Bundle, so putting or removing keys in the
        // argument's attributes later does not change the parameters' own bundle.
        arguments.putBundle(SsnapFragmentImpl.EXTRA_LAUNCH_ATTRIBUTES, new Bundle(parameters.getLaunchAttributes()));
        arguments.putBoolean(SsnapFragmentImpl.EXTRA_RECORD_LAUNCH_METRIC, parameters.shouldLogLaunchMetric());
        if (parameters.getCoreUUID() != null) {
            arguments.putSerializable(SsnapFragmentImpl.EXTRA_CORE_UUID, parameters.getCoreUUID());
        }
        return arguments;
    }

    public static FeatureLaunchParameters argumentsToLaunchParameters(Bundle arguments) {
        final FeatureLaunchParameters.Builder builder = FeatureLaunchParameters.builder()
                .featureName(arguments.getString(SsnapFragmentImpl.EXTRA_LAUNCH_FEATURE))
                .launchPoint(arguments.getString(SsnapFragmentImpl.EXTRA_LAUNCH_POINT))
                .launchOptions(arguments.getBundle(SsnapFragmentImpl.EXTRA_LAUNCH_OPTIONS))
                .logLaunchMetric(arguments.getBoolean(SsnapFragmentImpl.EXTRA_RECORD_LAUNCH_METRIC, false))
                .coreUUID((UUID) arguments.getSerializable(SsnapFragmentImpl.EXTRA_CORE_UUID));
        final Bundle attributes = arguments.getBundle(SsnapFragmentImpl.EXTRA_LAUNCH_ATTRIBUTES);
        if (attributes != null) {
            // Only keys that are present are applied, so absent ones leave the builder's defaults
            // in place.
            if (attributes.containsKey(LAUNCH_VIEW)) {
                builder.launchViewType((SsnapConstants.LaunchView) attributes.getSerializable(LAUNCH_VIEW));
            }
            if (attributes.containsKey(DISABLE_PROGRESS_BAR)) {
                builder.disableProgressBar(attributes.getBoolean(DISABLE_PROGRESS_BAR));
            }
        }
        return builder.build();
    }
}
