package com.amazon.platform.experience;

import java.util.Collections;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events of an interaction, in the order they were added, and the names of the events it
 * needs before it is complete.
 */
final class Timeline {

    private final Queue<Event> mEvents = new ConcurrentLinkedQueue<>();
    private final Set<String> mRequiredEvents = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    void add(String name, long offset) {
        add(new Event(name, offset));
    }

    void add(Event event) {
        mEvents.add(event);
    }

    void addRequiredEvents(String... eventNames) {
        Collections.addAll(mRequiredEvents, eventNames);
    }

    /**
     * @return True if an event of every required name was added.
     */
    boolean hasRequiredEvents() {
        for (String required : mRequiredEvents) {
            boolean found = false;
            for (Event event : mEvents) {
                if (required.equals(event.getName())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    void produce(JSONObject json) throws JSONException {
        final JSONArray jsonEvents = new JSONArray();
        for (Event event : mEvents) {
            final JSONObject jsonEvent = new JSONObject();
            event.produce(jsonEvent);
            jsonEvents.put(jsonEvent);
        }
        json.put("events", jsonEvents);
    }
}
