package com.amazon.appunique.splashscreen.config.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a {@link JsonConfig} from UTF-8 JSON.
 */
public class JsonConfigParser {

    /**
     * @return the config, or null when the stream holds no JSON object.
     * @throws IOException when the stream can't be read or holds malformed JSON
     */
    public JsonConfig parse(InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonConfig.class);
        } catch (JsonParseException e) {
            throw new IOException("malformed splash config", e);
        }
    }
}
