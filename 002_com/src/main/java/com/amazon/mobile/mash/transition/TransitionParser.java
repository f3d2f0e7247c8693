package com.amazon.mobile.mash.transition;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transition parser and factory. Parses strings and objects to
 * generate the appropriate transition
 */
public final class TransitionParser {
    private TransitionParser() { }
    /**
     * Creates a new transition based on the given value. A new transition will be created on every call to this
     * method for a transition type. Based off of the type of <code>value</code>:
     * <ul>
     * <li>Strings are parsed using {@link #parseName(TransitionFactory, String)}.
     * <li>JSONObjects are parsed using {@link #parseJson(JSONObject)}.
     * <li>Any other value will throw an {@link IllegalArgumentException}.
     * <li>{@code null} or {@link JSONObject#NULL} will return a new transition of type
     * {@link TransitionType#UNDEFINED}
     * </ul>
     * @param factory TransitionFactory to create the transition from value
     * @param value Value to parse transition
     * @return New transition from value
     * @throws JSONException on parse error
     * @throws IllegalArgumentException if value is not a string, JSONObject, null, or {@link JSONObject#NULL}
     */
    public static Transition parse(TransitionFactory factory, Object value) throws JSONException {
        Objects.requireNonNull(factory, "factory");
        // null and JSONObject.NULL both yield an UNDEFINED transition rather than an error.
        if (value == null || value == JSONObject.NULL) {
            return factory.newInstance(TransitionType.UNDEFINED);
        } else if (value instanceof String) {
            return parseName(factory, (String) value);
        } else if (value instanceof JSONObject) {
            return parseJson((JSONObject) value);
        } else {
            throw new IllegalArgumentException("Unexpected transition type: " + value.getClass());
        }
    }

    /**
     * Convenience method for creating a new transition for a given name
     * @param factory TransitionFactory to create the transition from name
     * @param name The transition name to create
     * @return New instance of a class which inherits from {@link Transition}
     * @throws IllegalArgumentException if name is not one of the static types
     *                                  defined in {@link TransitionType}
     */
    public static Transition parseName(TransitionFactory factory, String name) {
        return factory.newInstance(TransitionType.parse(name));
    }

    /**
     * Convenience method for creating a new transition from a JSONObject
     * @param json The JSON data to parse
     * @return New instance of a class which inherits from {@link Transition}
     * @throws JSONException on parse error
     */
    public static Transition parseJson(JSONObject json) throws JSONException {
        // Each call uses a new parser instance.
        return new TransitionParser().parse(json);
    }

    private Transition parse(JSONObject json) throws JSONException {
        // The "type" string decides how the rest of the object is read. An unknown or missing type
        // fails here.
        return TransitionType.parse(json.getString("type")).parse(this, json);
    }

    /**
     * Sets pass isSet so that duration and target become optional. A missing duration or offset is
     * stored as -1.
     */
    private void parseCommon(AbsTransition transition, JSONObject json, boolean isSet) throws JSONException {
        if (!isSet && !json.has("duration")) {
            throw new JSONException("duration is required");
        }
        transition.setDuration(json.optInt("duration", -1));
        transition.setOffset(json.optInt("offset", -1));
        if (!isSet && !json.has("target")) {
            throw new JSONException("target is required");
        }
        String target = json.optString("target", null);
        if (target != null) {
            transition.setTarget(ViewToken.create(target));
        }
        transition.setLifecycleEventsCallback(json.optString("lifecycleEventCallbacks", null));
        // Two values are one control point (x, y) of a quadratic curve. Four are two control
        // points, for example [0.25, 0.1, 0.25, 1]. Any other count is rejected.
        JSONArray easing = json.optJSONArray("easing");
        if (easing != null) {
            final Interpolator interpolator;
            if (easing.length() == 2) {
                interpolator = PathInterpolatorCompat.create(
                        (float) easing.getDouble(0),
                        (float) easing.getDouble(1));
            } else if (easing.length() == 4) {
                interpolator = PathInterpolatorCompat.create(
                        (float) easing.getDouble(0),
                        (float) easing.getDouble(1),
                        (float) easing.getDouble(2),
                        (float) easing.getDouble(3));
            } else {
                throw new JSONException("Easing function must have 2 or 4 values");
            }
            transition.setInterpolator(interpolator);
        }
    }

    Fade parseFade(JSONObject json) throws JSONException {
        Fade fade = new Fade();
        parseCommon(fade, json, false);
        if (json.has("startOpacity")) {
            float opacity = (float) json.getDouble("startOpacity");
            // Written with negations so that NaN also fails; every comparison with NaN is false. 0
            // and 1 themselves are accepted.
            if (!(opacity >= 0) || !(opacity <= 1)) {
                throw new IllegalArgumentException("startOpacity must be between 0 and 1");
            }
            fade.setStartAlpha(opacity);
        }
        // endOpacity is required, while startOpacity is optional and stays NaN when absent.
        if (!json.has("endOpacity")) {
            throw new JSONException("endOpacity is required");
        }
        float opacity = (float) json.getDouble("endOpacity");
        if (!(opacity >= 0) || !(opacity <= 1)) {
            throw new IllegalArgumentException("endOpacity must be between 0 and 1");
        }
        fade.setEndAlpha(opacity);

        return fade;
    }

    Scale parseScale(JSONObject json) throws JSONException {
        Scale scale = new Scale();
        parseCommon(scale, json, false);
        return scale;
    }

    private Motion parseMotion(JSONArray path) throws JSONException {
        return new Motion(path);
    }

    Translate parseTranslate(JSONObject json) throws JSONException {
        Translate translate = new Translate();
        parseCommon(translate, json, false);
        // "path" is required; getJSONArray throws if it is missing or is not an array.
        translate.setMotion(parseMotion(json.getJSONArray("path")));
        return translate;
    }

    void parseSet(TransitionSet set, JSONObject json) throws JSONException {
        parseCommon(set, json, true);
        // With no "elements" the set stays empty. Each element must be an object and is parsed
        // recursively, so sets may nest, and they are added in array order.
        JSONArray array = json.optJSONArray("elements");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                set.add(parse(array.getJSONObject(i)));
            }
        }
    }

    Together parseTogether(JSONObject json) throws JSONException {
        Together together = new Together();
        parseSet(together, json);
        return together;
    }

    Sequence parseSequence(JSONObject json) throws JSONException {
        Sequence sequence = new Sequence();
        parseSet(sequence, json);
        return sequence;
    }

}
