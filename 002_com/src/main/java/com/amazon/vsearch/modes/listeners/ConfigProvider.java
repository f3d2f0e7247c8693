package com.amazon.vsearch.modes.listeners;

import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;

/**
 * Hands the scanning modes the parameters with which they start the flow state engine.
 */
public interface ConfigProvider {
    FlowStateEngineParameters getParams();
}
