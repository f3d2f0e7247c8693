package aapi.client.core.types;

import aapi.client.io.TokenWriter;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The experiments of a request model, by name with their treatments; a model writes them among its own fields.
 */
public final class Experiments {

    private final Map<String, String> treatments;

    public Experiments(Map<String, String> treatments) {
        this.treatments = Collections.unmodifiableMap(new LinkedHashMap<>(treatments));
    }

    /** Writes each experiment as a named value of the object being written. */
    public void writeUnwrapped(TokenWriter writer) throws IOException {
        for (Map.Entry<String, String> treatment : treatments.entrySet()) {
            writer.writeName(treatment.getKey());
            writer.writeValue(treatment.getValue());
        }
    }
}
