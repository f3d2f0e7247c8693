/*
 * Holds fixed lookup tables for describing device hardware: names for Android Configuration
 * keyboard, touchscreen and navigation constants, tablet model strings grouped into generation
 * sets, and a map from model strings to AmazonDeviceName values. All tables are filled once by
 * static initializers when the class loads. The generation sets and the model map are wrapped as
 * unmodifiable. The constructor keeps only the application context of the Context it is given and
 * rejects null at both steps.
 */
package com.amazon.mas.client.device.hardware;

import android.content.Context;
import android.content.res.Configuration;

import com.amazon.logging.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class BasicHardwareEvaluator implements HardwareEvaluator {
    
    private static final Logger LOG = Logger
            .getLogger(BasicHardwareEvaluator.class);
    
    /**
     * Maps Configuration keyboard values to their constant names. A value outside the three keys,
     * such as KEYBOARD_UNDEFINED, gives null from get.
     */
    private static final Map<Integer, String> KEYBOARD_CONFIG_MAP = new HashMap<Integer, String>();

    static {
        KEYBOARD_CONFIG_MAP.put(Configuration.KEYBOARD_12KEY,
                "KEYBOARD_12KEY");
        KEYBOARD_CONFIG_MAP.put(Configuration.KEYBOARD_QWERTY,
                "KEYBOARD_QWERTY");
        KEYBOARD_CONFIG_MAP.put(Configuration.KEYBOARD_NOKEYS,
                "KEYBOARD_NOKEYS");
    }

    /**
     * As with keyboards, TOUCHSCREEN_UNDEFINED and any other unlisted value give null.
     */
    private static final Map<Integer, String> TOUCHSCREEN_CONFIG_MAP = new HashMap<Integer, String>();

    static {
        TOUCHSCREEN_CONFIG_MAP.put(Configuration.TOUCHSCREEN_FINGER,
                "TOUCHSCREEN_FINGER");
        TOUCHSCREEN_CONFIG_MAP.put(Configuration.TOUCHSCREEN_NOTOUCH,
                "TOUCHSCREEN_NOTOUCH");
        TOUCHSCREEN_CONFIG_MAP.put(Configuration.TOUCHSCREEN_STYLUS,
                "TOUCHSCREEN_STYLUS");
    }

    /**
     * Four navigation kinds are named, and NAVIGATION_UNDEFINED gives null.
     */
    private static final Map<Integer, String> NAVIGATION_CONFIG_MAP = new HashMap<Integer, String>();

    static {
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_WHEEL, "NAVIGATION_WHEEL");
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_DPAD, "NAVIGATION_DPAD");
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_NONAV, "NAVIGATION_NONAV");
        NAVIGATION_CONFIG_MAP.put(Configuration.NAVIGATION_TRACKBALL,
                "NAVIGATION_TRACKBALL");
    }

    /**
     * The four generation sets do not overlap. A model in none of them, such as KFGIWI or any AFT
     * model, belongs to no generation here even though MODEL_NAME_MAP knows it.
     */
    private static final Set<String> GEN5_MODELS;
    static {
        GEN5_MODELS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("KFOT",
                "KFTT", "KFJWI", "KFJWA")));
    }

    private static final Set<String> GEN6_MODELS;
    static {
        GEN6_MODELS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("KFSOWI",
                "KFTHWI", "KFTHWA", "KFAPWI", "KFAPWA")));
    }

    private static final Set<String> GEN7_MODELS;
    static {
        GEN7_MODELS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("KFASWI",
                "KFARWI", "KFSAWI", "KFSAWA")));
    }

    private static final Set<String> GEN8_MODELS;
    static {
        GEN8_MODELS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("KFFOWI",
                "KFMEWI", "KFTBWI")));
    }
    
    /**
     * Lookup is by exact, case-sensitive string. "KFJWI" and "KFJWA" both give JEM, while "kfjwi"
     * or an unlisted model gives null rather than UNKNOWN.
     */
    private static final Map<String, AmazonDeviceName> MODEL_NAME_MAP;
    
    static {
        final Map<String, AmazonDeviceName> map = new HashMap<String, AmazonDeviceName>();

        map.put("Kindle Fire", AmazonDeviceName.KINDLE_FIRE);

        map.put("KFOT", AmazonDeviceName.OTTER2);
        map.put("KFTT", AmazonDeviceName.TATE);

        map.put("KFJWI", AmazonDeviceName.JEM);
        map.put("KFJWA", AmazonDeviceName.JEM);

        map.put("KFSOWI", AmazonDeviceName.SOHO);

        map.put("KFTHWI", AmazonDeviceName.THOR);
        map.put("KFTHWA", AmazonDeviceName.THOR);

        map.put("KFAPWI", AmazonDeviceName.APOLLO);
        map.put("KFAPWA", AmazonDeviceName.APOLLO);

        map.put("KFASWI", AmazonDeviceName.ASTON);
        map.put("KFARWI", AmazonDeviceName.ARIEL);

        map.put("KFSAWI", AmazonDeviceName.SATURN);
        map.put("KFSAWA", AmazonDeviceName.SATURN);

        map.put("KFFOWI", AmazonDeviceName.FORD);
        map.put("KFMEWI", AmazonDeviceName.MEMPHIS);
        map.put("KFTBWI", AmazonDeviceName.THEBES);
        map.put("KFGIWI", AmazonDeviceName.GIZA);

        map.put("AFTB", AmazonDeviceName.BUELLER);
        map.put("AFTS", AmazonDeviceName.SLOANE);
        map.put("AFTM", AmazonDeviceName.MONTOYA);
        map.put("AFTT", AmazonDeviceName.TANK);

        map.put("SD4930UR", AmazonDeviceName.KODIAK);

        // Wrapping means any put on MODEL_NAME_MAP throws UnsupportedOperationException, so the
        // table stays as built.
        MODEL_NAME_MAP = Collections.unmodifiableMap(map);
    }
    
    private final Context context;
    
    @Inject
    public BasicHardwareEvaluator(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        // Storing the application context means the evaluator never holds a shorter-lived context
        // such as an Activity.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            throw new IllegalArgumentException(
                    "Context.getApplicationContext must not return null");
        }
    }    
}
