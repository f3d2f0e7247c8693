package com.amazonaws.mobileconnectors.remoteconfiguration.internal;

import android.content.Context;

import com.amazonaws.mobileconnectors.remoteconfiguration.Attributes;

import java.util.HashMap;
import java.util.Map;

/** Keeps one set of attributes per
 *  "application configuration" id. */
public class AttributesDb {
    /**
     * Static, so every AttributesDb shares one map for the whole process. Entries are never
     * removed.
     */
    private static final Map<String, Attributes> INSTANCES =
            new HashMap<String, Attributes>();

    public AttributesDb() {
    }

    /** Gets the attributes for a given application configuration id. */
    public Attributes getAttributesForAppConfig(String id,
                                                Context context,
                                                ConfigurationDb configurationDb) {
        // The lock makes the check and put atomic, so concurrent callers for one id get the same
        // object. Context and configurationDb are used only on the first call per id.
        synchronized(INSTANCES) {
            Attributes returned = INSTANCES.get(id);
            if(returned == null) {
                // Gets the attributes associated with the given application configuration.
                returned = new AttributesImpl(context, configurationDb);

                INSTANCES.put(id, returned);
            }
            return returned;
        }
    }
}
