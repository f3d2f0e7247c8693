/*
 * Supplies the flow state engine with what Upload Photo mode needs: engine parameters read from
 * the config provider, a decode listener that forwards decoded objects to the results listener,
 * the given message listener, and a set of decoder modules. Three modules are always present, and
 * feature flags checked on every call add the rest. No interest point or track event listener is
 * given.
 */
package com.amazon.vsearch.uploadphoto;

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
 * Implementation of FSE provider for Upload Photo mode
 */
public class UploadPhotoFSEProvider implements FlowStateEngineProvider {

    /**
     * Configuration provider that has the FSE parameters.
     */
    private final ConfigProvider configProvider;

    /**
     * Feature config provider
     */
    private final FeaturesProvider modesFeaturesProvider;

    private final FlowObjectDecodeListener flowObjectDecodeListener;

    private final FlowMessageListener mFlowMessageListener;

    public UploadPhotoFSEProvider(ConfigProvider configProvider, FSEResultsListener fseResultsListener,
                                  FeaturesProvider modesFeaturesProvider, FlowMessageListener flowMessageListener) {
        this.configProvider = configProvider;
        // Built once here, so getDecodeListener hands the engine the same wrapper around
        // fseResultsListener every time.
        flowObjectDecodeListener = new FSEObjectDecodeListener(fseResultsListener);
        this.modesFeaturesProvider = modesFeaturesProvider;
        this.mFlowMessageListener = flowMessageListener;
    }

    @Override
    public FlowStateEngineParameters getFlowStateEngineParameters() {
        // Asks the config provider on every call instead of keeping the parameters, so the engine
        // gets whatever it returns at that moment.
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
        return mFlowMessageListener;
    }

    @Override
    public FlowInterestPointListener getInterestPointListener() {
        // The engine gets no interest point listener in this mode.
        return null;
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
        // A new set is built on every call, so a feature flag changed later shows up the next time
        // the engine asks.
        Set<FSEModule> modules = new HashSet<>();
        modules.add(FSEModule.BARCODE);
        modules.add(FSEModule.VISUAL_SEARCH_SERVICE);
        modules.add(FSEModule.TWOD_BARCODE);

        if (modesFeaturesProvider.isCode128BarcodeEnabled()) {
            modules.add(FSEModule.BARCODE_128);
        }
        // Either flag is enough: with QR off but auth scan on, DATA_MATRIX is still added, and it
        // is added only once.
        if (modesFeaturesProvider.isQRCodeEnabled() ||
                modesFeaturesProvider.isAuthScanEnabled()) {
            modules.add(FSEModule.DATA_MATRIX);
        }

        if (modesFeaturesProvider.isSmilecodeModeEnabled()) {
            modules.add((FSEModule.SMILECODE_MOD));
        }
        return modules;
    }

    @Override
    public boolean shouldPerformTracking() {
        // Tracking stays on unless the feature provider reports that disabling intents for
        // scanning modes is supported.
        return !modesFeaturesProvider.isDisableIntentForScanningModesSupported();
    }
}
