package com.amazon.mobile.mash.transition;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The kinds of transition between pages. The kinds that a page can describe in JSON build
 * themselves through {@link TransitionParser}.
 */
public enum TransitionType {
    UNDEFINED,
    NONE,
    AUTO,
    SLIDE,
    FADE {
        @Override
        Transition parse(TransitionParser parser, JSONObject json) throws JSONException {
            return parser.parseFade(json);
        }
    },
    SCALE {
        @Override
        Transition parse(TransitionParser parser, JSONObject json) throws JSONException {
            return parser.parseScale(json);
        }
    },
    TRANSLATE {
        @Override
        Transition parse(TransitionParser parser, JSONObject json) throws JSONException {
            return parser.parseTranslate(json);
        }
    },
    TOGETHER {
        @Override
        Transition parse(TransitionParser parser, JSONObject json) throws JSONException {
            return parser.parseTogether(json);
        }
    },
    SEQUENCE {
        @Override
        Transition parse(TransitionParser parser, JSONObject json) throws JSONException {
            return parser.parseSequence(json);
        }
    };

    /**
     * The kind a name stands for, in any case; UNDEFINED for a null or unknown name.
     */
    public static TransitionType parse(String name) {
        if (name != null) {
            for (TransitionType type : values()) {
                if (type.name().equals(name.toUpperCase(Locale.US))) {
                    return type;
                }
            }
        }
        return UNDEFINED;
    }

    /**
     * Builds the transition a page's JSON describes; kinds without a JSON form refuse.
     */
    Transition parse(TransitionParser parser, JSONObject json) throws JSONException {
        throw new JSONException("Transition type " + name() + " cannot be described in JSON");
    }
}
