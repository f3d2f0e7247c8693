package com.amazon.mas.client.iap.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Issues the nonces that the IAP service puts into the intents that open the purchase screen, so that
 * the screen opens only for a purchase that this process started. A nonce stays valid while the process
 * lives, so a screen that is created again keeps working.
 */
public final class NonceGenerator {

    private static final NonceGenerator INSTANCE = new NonceGenerator();

    private final Set<String> issued = Collections.synchronizedSet(new HashSet<String>());

    private NonceGenerator() {
    }

    public static NonceGenerator getInstance() {
        return INSTANCE;
    }

    /**
     * A new nonce, valid from now on.
     */
    public String generate() {
        final String nonce = UUID.randomUUID().toString();
        issued.add(nonce);
        return nonce;
    }

    /**
     * Whether this process issued the nonce.
     */
    public boolean validate(final String nonce) {
        return issued.contains(nonce);
    }
}
