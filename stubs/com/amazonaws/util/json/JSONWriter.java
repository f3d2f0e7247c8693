// Stand-in for the AWS SDK's JSON writer (README: Stand-ins): the SDK is the maker's own library. It builds
// the text with Android's JSONStringer and writes it out when the outermost object or array ends.
package com.amazonaws.util.json;

import org.json.JSONStringer;

import java.io.IOException;
import java.io.Writer;

public class JSONWriter {
    private final Writer writer;
    private final JSONStringer stringer = new JSONStringer();
    private int depth;

    public JSONWriter(Writer writer) {
        this.writer = writer;
    }

    public JSONWriter object() throws JSONException {
        try {
            stringer.object();
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        depth++;
        return this;
    }

    public JSONWriter array() throws JSONException {
        try {
            stringer.array();
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        depth++;
        return this;
    }

    public JSONWriter endObject() throws JSONException {
        try {
            stringer.endObject();
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return ended();
    }

    public JSONWriter endArray() throws JSONException {
        try {
            stringer.endArray();
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return ended();
    }

    public JSONWriter key(String key) throws JSONException {
        try {
            stringer.key(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    public JSONWriter value(Object value) throws JSONException {
        try {
            stringer.value(value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    private JSONWriter ended() throws JSONException {
        if (--depth == 0) {
            try {
                // Unlike the SDK's writer, which sends each token to the writer as it is added,
                // nothing reaches the writer before the outermost object or array closes, so a
                // document left open is never written at all.
                writer.write(stringer.toString());
                writer.flush();
            } catch (IOException e) {
                throw new JSONException(e.getMessage());
            }
        }
        return this;
    }
}
