package com.amazon.mas.client.util.encryption;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Turns the text that the client keeps on the device (feature config preferences, consumable
 * purchase records) into the form in which it is stored, and back. The same text always gives the
 * same stored form, so stored values can be looked up by the obfuscated form of a key.
 * <p>
 * The client's own scheme is not part of this build: the stored form is the text itself.
 */
@Singleton
public class Obfuscator {

    @Inject
    public Obfuscator() {
    }

    /**
     * @return the stored form of the text, null for null
     */
    public String obfuscate(final String text) {
        return text;
    }

    /**
     * @return the text of a stored form that {@link #obfuscate(String)} made, null for null
     */
    public String deobfuscate(final String stored) {
        return stored;
    }
}
