package com.amazon.platform.experience;

import java.util.UUID;

/**
 * Ids of interactions and of the client that sends them; the client id lasts as long as the
 * process.
 */
final class ClientId {

    private static final String CLIENT_ID = newId();

    private ClientId() {
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static String getId() {
        return CLIENT_ID;
    }
}
