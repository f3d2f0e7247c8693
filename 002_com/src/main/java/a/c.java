package a;

import java.util.ArrayList;

/**
 * Collects the FPS packets that are measured while the app is in the foreground, until the ARM worker
 * takes them: {@link #a} holds them, guarded by {@link #b}.
 */
public final class c {

    private static final c INSTANCE = new c();

    /** Packets not taken yet, or null when none was collected since the last take. */
    public ArrayList<b> a;

    /** Guards {@link #a}. */
    public final Object b = new Object();

    private c() {
    }

    /** The one collector. */
    public static c a() {
        return INSTANCE;
    }
}
