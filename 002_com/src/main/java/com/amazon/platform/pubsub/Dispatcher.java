package com.amazon.platform.pubsub;

import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.logging.LogManager;
import com.amazon.platform.util.Dictionary;

import java.util.List;

/**
 * An internal component that mediates the sending of {@code Message<T>} instances from a given sender;
 * analagous to a libevent Event Base, Node.js libuv, or an OS event loop.
 */
class Dispatcher {

    private static final String TAG = LogManager.class.getSimpleName();

    private final Dictionary<String, Channel> mConsumers = new Dictionary<String, Channel>();

    private final ExecutableFactory<Channel> mFactory;

    @VisibleForTesting
    Dispatcher(final ExecutableFactory<Channel> factory) {
        mFactory = factory;
        // Consumers are registered once, here, keyed by their topic attribute. Several consumers
        // may share one topic and all receive its messages.
        for (final ConfigurationElement configurationElement : mFactory.getConfigurationElements(RegistryFactory.getRegistry())) {
            try {
                Channel consumer = mFactory.getExecutable(configurationElement);
                String topic = configurationElement.getAttribute("topic");
                mConsumers.add(topic, consumer);
            } catch (ExtensionException e) {
                // A consumer that fails to instantiate is logged and skipped, so the remaining
                // consumers are still registered.
                Log.e(TAG, "Failed to instantiate consumer for extension " + configurationElement.getDeclaringExtension().getId(), e);
            }
        }
    }

    private Dispatcher() {
        this(new ExecutableFactory<Channel>("com.amazon.platform.core.pubsub.channel", "class"));
    }

    /**
     * The singleton dispatcher.
     *
     * @return A Dispatcher.
     */
    public static Dispatcher getInstance() {
        // The holder class defers construction until first use, and class initialization
        // guarantees the dispatcher is built only once across threads.
        return Holder.INSTANCE;
    }

    /**
     * Dispatch a message onto this dispatcher. If no channels have any listeners, this message is dropped on the floor.
     *
     * @param sender The source of this message. Can be null.
     * @param message The message.
     */
    public void dispatch(final Object sender, final Message message) {
        boolean actedUpon = false;
        // Consumers run synchronously on the caller's thread, one after another, before dispatch
        // returns.
        List<Channel> topic = mConsumers.get(message.getTopic());
        if (topic != null) {
            for(Channel consumer : topic) {
                consumer.onMessageReceived(sender, message);
                actedUpon = true;
            }
        }

        // A message whose topic has no consumers is only logged. It is never queued or retried.
        if (!actedUpon) {
            Log.w(TAG, "Dropping message onto the floor because there is no channel registered for its topic: " + message);
        }
    }

    private static class Holder {
        private static final Dispatcher INSTANCE = new Dispatcher();
    }
}
