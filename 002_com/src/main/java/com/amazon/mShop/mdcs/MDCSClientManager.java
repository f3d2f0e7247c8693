/*
 * Builds, once per process on the first getInstance, two indexes of the clients listed under the
 * extension point: one by class name, so each class has a single instance, and one by integer
 * topic. Both are filled only in the constructor and handed out as read-only views.
 */
package com.amazon.mShop.mdcs;

import com.amazon.mShop.mdcs.api.MDCSClient;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.RegistryFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The MDCS clients that features register under the "com.amazon.mShop.mdcs.client" extension
 * point, one handler element per topic. A class that handles several topics is created once.
 */
class MDCSClientManager {
    private static final String TAG = MDCSClientManager.class.getSimpleName();
    private static final String EXTENSION_POINT = "com.amazon.mShop.mdcs.client";
    private static final String ATTRIBUTE_TOPIC = "topic";
    private static final String ATTRIBUTE_CLASS = "class";

    /**
     * Made on the first getInstance; the class lock keeps two threads from each building one.
     */
    private static MDCSClientManager sInstance;

    /**
     * Insertion-ordered, so getClients lists clients in the order their classes first appear.
     */
    private final Map<String, MDCSClient> mClientsByClass = new LinkedHashMap<>();
    private final Map<Integer, List<MDCSClient>> mClientsByTopic = new HashMap<>();

    static synchronized MDCSClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new MDCSClientManager();
        }
        return sInstance;
    }

    private MDCSClientManager() {
        for (ConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
            final String className = element.getAttribute(ATTRIBUTE_CLASS);
            try {
                // A class named by several elements is created for its first only. For example,
                // class A listed for topics 1 and 2 gives one A here and 1→[A], 2→[A] by topic.
                MDCSClient client = mClientsByClass.get(className);
                if (client == null) {
                    client = (MDCSClient) element.createExecutableExtension(ATTRIBUTE_CLASS);
                    mClientsByClass.put(className, client);
                }
                // Parsed after the client is stored, so a topic that is not a number still leaves
                // the client in getClients but under no topic; parseInt's NumberFormatException is
                // a RuntimeException and is caught below.
                final int topic = Integer.parseInt(element.getAttribute(ATTRIBUTE_TOPIC));
                List<MDCSClient> clients = mClientsByTopic.get(topic);
                if (clients == null) {
                    clients = new ArrayList<>();
                    mClientsByTopic.put(topic, clients);
                }
                clients.add(client);
            } catch (ExtensionException | RuntimeException e) {
                DebugUtil.Log.w(TAG, "Cannot register MDCS client " + className, e);
            }
        }
    }

    Collection<MDCSClient> getClients() {
        return Collections.unmodifiableCollection(mClientsByClass.values());
    }

    Collection<MDCSClient> getClientsForTopic(final int topicId) {
        final List<MDCSClient> clients = mClientsByTopic.get(topicId);
        // A topic with no clients gives an empty list rather than null.
        return clients == null ? Collections.<MDCSClient>emptyList() : Collections.unmodifiableList(clients);
    }
}
