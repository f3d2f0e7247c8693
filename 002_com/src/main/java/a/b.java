package a;

/**
 * One FPS packet: the frame rate of one window of frames, its jank and hung frame counts, its share of
 * the display's refresh rate and the experience it was measured on. Spent packets are kept in a pool
 * (a list through {@link #g} that starts at {@link #i}, guarded by {@link #k}) for the next window.
 */
public final class b {

    /** Guards the pool. */
    public static final Object k = new Object();

    /** Head of the pool of spent packets, or null. */
    public static b i;

    /** Frames per second. */
    public double a;
    /** Jank frames. */
    public int b;
    /** Hung frames. */
    public int c;
    /** Frames per second as a share of the refresh rate. */
    public double d;
    /** Experience id. */
    public String e;
    /** True while the packet holds a measurement that is not reported yet. */
    public boolean f;
    /** Next packet in the pool. */
    public b g;

    public b(final double fps, final int jankFrames, final int hungFrames, final double fpsPercentage,
             final String experienceId, final boolean pending, final b next) {
        a = fps;
        b = jankFrames;
        c = hungFrames;
        d = fpsPercentage;
        e = experienceId;
        f = pending;
        g = next;
    }

    @Override
    public String toString() {
        return "FpsPacket{fps=" + a + ", jank=" + b + ", hung=" + c + ", fpsPercentage=" + d
                + ", experience=" + e + "}";
    }
}
