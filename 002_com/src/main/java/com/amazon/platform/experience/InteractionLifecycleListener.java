package com.amazon.platform.experience;

/**
 * A listener of the com.amazon.platform.core.interaction.events extension point, told about the
 * interactions of the app.
 */
public interface InteractionLifecycleListener {

    /**
     * Called before the interaction is sent, so the listener can add to it.
     */
    void onCommit(Interaction interaction);
}
