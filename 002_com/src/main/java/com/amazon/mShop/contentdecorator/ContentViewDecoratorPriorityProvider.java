package com.amazon.mShop.contentdecorator;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each decorator key its priority: the first key asked for gets the highest, so decorators run in the
 * order they were first registered, and a key keeps its priority.
 */
class ContentViewDecoratorPriorityProvider {

    private final Map<String, Integer> mPriorities = new HashMap<>();

    synchronized int getPriority(final String key) {
        Integer priority = mPriorities.get(key);
        if (priority == null) {
            priority = -mPriorities.size();
            mPriorities.put(key, priority);
        }
        return priority;
    }
}
