package aapi.client;

/**
 * The plug-ins that a client's requests run with. The program registers none.
 */
public final class Plugins {

    public static final Plugins EMPTY = new Plugins();

    private Plugins() {
    }
}
