package com.amazon.platform.experience;

import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;

import java.util.List;

/**
 * The interaction lifecycle listeners of the com.amazon.platform.core.interaction.events extension
 * point, created on first use.
 */
final class InteractionLifecycleListeners {

    private static final InteractionLifecycleListeners INSTANCE = new InteractionLifecycleListeners();

    private List<InteractionLifecycleListener> mListeners;

    private InteractionLifecycleListeners() {
    }

    static InteractionLifecycleListeners getInstance() {
        return INSTANCE;
    }

    /**
     * Tells every listener that the interaction is about to be sent.
     */
    void fireOnCommit(Interaction interaction) {
        for (InteractionLifecycleListener listener : getListeners()) {
            listener.onCommit(interaction);
        }
    }

    private synchronized List<InteractionLifecycleListener> getListeners() {
        if (mListeners == null) {
            mListeners = new ExecutableFactory<InteractionLifecycleListener>(
                    "com.amazon.platform.core.interaction.events", "class").getExecutables(RegistryFactory.getRegistry());
        }
        return mListeners;
    }
}
