package com.amazon.shopapp.voice.actions;

import com.amazon.shopapp.voice.actions.v1.OpenToolTip;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * Something the voice assistant asks the app to do, passed between screens as JSON that names its kind.
 */
public abstract class Action {

    private static final String KIND_KEY = "action";
    private static final Gson GSON = new Gson();

    /**
     * @return the action as JSON, for example {"action":"OpenToolTip","message":"Try asking..."}
     */
    public static String serialize(final Action action) throws IOException {
        if (action == null) {
            throw new IOException("No action to serialize");
        }
        final JsonObject json = GSON.toJsonTree(action).getAsJsonObject();
        json.addProperty(KIND_KEY, action.getClass().getSimpleName());
        return json.toString();
    }

    /**
     * @return the action the JSON describes
     * @throws IOException when the JSON is malformed or names an unknown kind of action
     */
    public static Action deserialize(final String serialized) throws IOException {
        try {
            final JsonElement element = JsonParser.parseString(serialized);
            final JsonElement kind = element.isJsonObject() ? element.getAsJsonObject().get(KIND_KEY) : null;
            if (kind != null && OpenToolTip.class.getSimpleName().equals(kind.getAsString())) {
                return GSON.fromJson(element, OpenToolTip.class);
            }
            throw new IOException("Unknown action: " + serialized);
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            throw new IOException("Malformed action: " + serialized, e);
        }
    }
}
