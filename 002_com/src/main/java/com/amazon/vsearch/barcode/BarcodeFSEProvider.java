/*
 * Gives the flow state engine what the barcode scan needs: its configured parameters, the
 * listeners for decodes, messages and interest points, and the decode modules to run. Each
 * listener getter returns the instance stored by the constructor, so the engine gets the same
 * objects on every call. Only getFSEModules and shouldPerformTracking read the features provider,
 * and they read it on each call, so a changed flag is seen the next time the engine asks.
 */
package com.amazon.vsearch.barcode;

import android.app.Activity;
import android.view.View;

import com.amazon.vsearch.modes.listeners.ConfigProvider;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.results.FSEObjectDecodeListener;
import com.amazon.vsearch.modes.results.FSEResultsListener;
import com.valrorel.android.engine.library.FSEModule;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.valrorel.android.engine.library.events.FlowInterestPointListener;
import com.valrorel.android.engine.library.events.FlowMessageListener;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.events.FlowTrackEventListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * {@link FlowStateEngineProvider} implementation for the Barcode mode: the barcode modules that the
 * features provider turns on.
 */
public class BarcodeFSEProvider implements FlowStateEngineProvider {
    private final ConfigProvider configProvider;
    private final FlowInterestPointListener flowInterestPointListener;
    private final FlowObjectDecodeListener flowObjectDecodeListener;
    private final FeaturesProvider modesFeaturesProvider;
    private final FlowMessageListener flowMessageListener;

    public BarcodeFSEProvider(final Activity activity, final ConfigProvider configProvider,
                              final FlowInterestPointListener flowInterestPointListener,
                              final FSEResultsListener fseResultsListener,
                              final FeaturesProvider modesFeaturesProvider, final FlowMessageListener flowMessageListener) {
        this.configProvider = configProvider;
        this.flowInterestPointListener = flowInterestPointListener;
        // Wraps the results listener so that engine decodes reach it through
        // FSEObjectDecodeListener; one wrapper is made here and every getDecodeListener call
        // returns it.
        this.flowObjectDecodeListener = new FSEObjectDecodeListener(fseResultsListener);
        this.modesFeaturesProvider = modesFeaturesProvider;
        this.flowMessageListener = flowMessageListener;
    }

    @Override
    public FlowStateEngineParameters getFlowStateEngineParameters() {
        // Asks the config provider on each call instead of caching, so the engine gets the
        // parameters as they stand when it asks.
        return configProvider.getParams();
    }

    public List<View> getCameraOverlayViews() {
        return null;
    }

    @Override
    public FlowObjectDecodeListener getDecodeListener() {
        return flowObjectDecodeListener;
    }

    @Override
    public FlowMessageListener getMessageListener() {
        return flowMessageListener;
    }

    @Override
    public FlowInterestPointListener getInterestPointListener() {
        return flowInterestPointListener;
    }

    @Override
    public FlowTrackEventListener getTrackEventListener() {
        return null;
    }

    @Override
    public boolean isAutoResumeScanningDisabled() {
        return false;
    }

    @Override
    public Set<FSEModule> getFSEModules() {
        // The 1D and 2D barcode modules are always on; Code 128 and data matrix depend on flags,
        // e.g. Code 128 off, QR off and auth scan on gives BARCODE, TWOD_BARCODE and DATA_MATRIX.
        Set<FSEModule> modules = new HashSet<>();
        modules.add(FSEModule.BARCODE);
        modules.add(FSEModule.TWOD_BARCODE);
        if (modesFeaturesProvider.isCode128BarcodeEnabled()) {
            modules.add(FSEModule.BARCODE_128);
        }
        // Either feature needs the data matrix module, so it is added once if at least one of the
        // two flags is set.
        if (modesFeaturesProvider.isQRCodeEnabled() || modesFeaturesProvider.isAuthScanEnabled()) {
            modules.add(FSEModule.DATA_MATRIX);
        }
        return modules;
    }

    @Override
    public boolean shouldPerformTracking() {
        // Tracking is off exactly when the features provider supports disabling the intent for
        // scanning modes.
        return !modesFeaturesProvider.isDisableIntentForScanningModesSupported();
    }
}
