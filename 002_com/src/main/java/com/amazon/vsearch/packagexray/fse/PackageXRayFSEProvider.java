package com.amazon.vsearch.packagexray.fse;

import android.view.View;

import com.amazon.vsearch.modes.listeners.ConfigProvider;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelObjectDecodeListener;
import com.amazon.vsearch.packagexray.shippinglabel.message.ShippingLabelFSEMessagePresenter;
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
 * Provider for Package XRay FSE
 */
public class PackageXRayFSEProvider implements FlowStateEngineProvider {
    private final ConfigProvider configProvider;
    private final ShippingLabelObjectDecodeListener flowObjectDecodeListener;
    /**
     * This presenter is handed to the engine as its FlowMessageListener.
     */
    private final ShippingLabelFSEMessagePresenter mFSEMessagePresenter;
    private final FeaturesProvider modesFeaturesProvider;

    /**
     * Constructor for PackageXRayFSEProvider
     *
     * @param configProvider              {@link ConfigProvider} object
     * @param flowObjectDecodeListener    {@link ShippingLabelObjectDecodeListener} object
     * @param flowMessageListener         {@link ShippingLabelFSEMessagePresenter} object
     * @param modesFeaturesProvider       {@link FeaturesProvider} object
     */
    public PackageXRayFSEProvider(ConfigProvider configProvider,
                                  ShippingLabelObjectDecodeListener flowObjectDecodeListener,
                                  ShippingLabelFSEMessagePresenter flowMessageListener,
                                  FeaturesProvider modesFeaturesProvider) {
        this.configProvider = configProvider;
        this.flowObjectDecodeListener = flowObjectDecodeListener;
        this.mFSEMessagePresenter = flowMessageListener;
        this.modesFeaturesProvider = modesFeaturesProvider;
    }

    /**
     * Returns {@link FlowStateEngineParameters} object
     *
     * @return {@link FlowStateEngineParameters} object
     */
    @Override
    public FlowStateEngineParameters getFlowStateEngineParameters() {
        // This is read from configProvider on every call, never cached, so later config changes
        // are visible.
        return configProvider.getParams();
    }

    /**
     * List of {@link View} objects for camera overlay
     *
     * @return list of {@link View} objects
     */
    public List<View> getCameraOverlayViews() {
        // Callers get null, not an empty list, and must check for it.
        return null;
    }

    /**
     * Returns {@link FlowObjectDecodeListener} object
     *
     * @return {@link FlowObjectDecodeListener} object
     */
    @Override
    public FlowObjectDecodeListener getDecodeListener() {
        return flowObjectDecodeListener;
    }

    /**
     * Returns {@link FlowMessageListener} object
     *
     * @return {@link FlowMessageListener} object
     */
    @Override
    public FlowMessageListener getMessageListener() {
        return mFSEMessagePresenter;
    }

    /**
     * Returns {@link FlowInterestPointListener} object
     *
     * @return {@link FlowInterestPointListener} object
     */
    @Override
    public FlowInterestPointListener getInterestPointListener() {
        // No interest-point listener is supplied, so those engine events are not delivered through
        // this provider.
        return null;
    }

    /**
     * Returns {@link FlowTrackEventListener} object
     *
     * @return {@link FlowTrackEventListener} object
     */
    @Override
    public FlowTrackEventListener getTrackEventListener() {
        // No track-event listener is supplied either.
        return null;
    }

    @Override
    public boolean isAutoResumeScanningDisabled() {
        // False means resumeEngine in PackageXRayBaseFSEMode passes true for auto-resume on every
        // start.
        return false;
    }

    @Override
    public Set<FSEModule> getFSEModules() {
        // A new set is built on each call, so a caller that changes it does not affect later
        // calls. Only the shipping-label module is enabled.
        Set<FSEModule> fseModules = new HashSet<>();
        fseModules.add(FSEModule.SHIPPING_LABEL);

        return fseModules;
    }

    @Override
    public boolean shouldPerformTracking() {
        return !modesFeaturesProvider.isDisableIntentForScanningModesSupported();
    }
}
