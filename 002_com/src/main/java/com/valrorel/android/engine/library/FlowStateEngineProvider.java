/*
 * Supplies the listeners, modules, tracking flag and parameters that the controller and its event
 * interceptor read while building and starting the engine.
 */
package com.valrorel.android.engine.library;

import com.valrorel.android.engine.library.events.FlowInterestPointListener;
import com.valrorel.android.engine.library.events.FlowMessageListener;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.events.FlowTrackEventListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;

import java.util.Set;

public interface FlowStateEngineProvider {

    /**
     * The interceptor reads each listener getter once, when it is built; a null listener makes it
     * drop that kind of event.
     */
    FlowInterestPointListener getInterestPointListener();
    FlowTrackEventListener getTrackEventListener();
    FlowMessageListener getMessageListener();
    FlowObjectDecodeListener getDecodeListener();
    /**
     * Read on each startEngine call while an engine exists, so a change takes effect from the next
     * start.
     */
    Set<FSEModule> getFSEModules();
    boolean shouldPerformTracking();
    /**
     * A null result, or one without credentials, reports a missing-credentials error and leaves
     * the controller without an engine.
     */
    FlowStateEngineParameters getFlowStateEngineParameters();
    boolean isAutoResumeScanningDisabled();
}
