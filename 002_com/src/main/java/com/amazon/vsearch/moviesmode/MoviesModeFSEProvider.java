/*
 * Supplies the flow state engine with configuration and callbacks for this mode. Parameters come
 * from the ConfigProvider on every request, decoded objects reach the results listener through an
 * FSEObjectDecodeListener wrapper, and interest point and message listeners are returned as given.
 * It asks only for the visual search service module, turns off automatic resume of scanning, and
 * makes tracking depend on a feature flag. It returns null for camera overlay views and for the
 * track event listener.
 */
package com.amazon.vsearch.moviesmode;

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
 * {@link FlowStateEngineProvider} implementation for the Movies Mode.
 */

public class MoviesModeFSEProvider implements FlowStateEngineProvider {
    private final ConfigProvider configProvider;
    private final FlowInterestPointListener flowInterestPointListener;
    private final FlowObjectDecodeListener flowObjectDecodeListener;
    private final FeaturesProvider modesFeaturesProvider;
    private final FlowMessageListener flowMessageListener;

    /**
     * Constructor.
     * @param configProvider Provides the parameters for the FSE.
     * @param flowInterestPointListener Interest point callback, used to draw dots over the viewfinder.
     * @param fseResultsListener Receives the decoded results.
     * @param modesFeaturesProvider Features provider of the modes.
     * @param flowMessageListener Message callback.
     */
    public MoviesModeFSEProvider(final ConfigProvider configProvider, final FlowInterestPointListener flowInterestPointListener,
                                 final FSEResultsListener fseResultsListener,
                                 final FeaturesProvider modesFeaturesProvider, final FlowMessageListener flowMessageListener) {
        this.configProvider = configProvider;
        this.flowInterestPointListener = flowInterestPointListener;
        // The wrapper is built once in the constructor, so getDecodeListener returns the same
        // instance every time.
        this.flowObjectDecodeListener = new FSEObjectDecodeListener(fseResultsListener);
        this.modesFeaturesProvider = modesFeaturesProvider;
        this.flowMessageListener = flowMessageListener;
    }

    @Override
    public FlowStateEngineParameters getFlowStateEngineParameters() {
        // Delegates on every call without caching, so the engine gets whatever the ConfigProvider
        // returns at that moment.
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
        // Returning true turns off automatic resume; in LastJediMode a new scan begins through the
        // tap-to-start control.
        return true;
    }

    @Override
    public Set<FSEModule> getFSEModules() {
        // A new set is built on each call and holds the single module VISUAL_SEARCH_SERVICE.
        final Set<FSEModule> modules = new HashSet<>();
        modules.add(FSEModule.VISUAL_SEARCH_SERVICE);
        return modules;
    }

    @Override
    public boolean shouldPerformTracking() {
        // Tracking is on unless the features provider reports that disabling the intent for
        // scanning modes is supported.
        return !modesFeaturesProvider.isDisableIntentForScanningModesSupported();
    }
}
