// Stand-in for OkHttp 3's okhttp3.internal.Version, which OkHttp 4 (the version the build takes) no longer has.
package okhttp3.internal;

/** The User-Agent that OkHttp sends when the caller sets none. */
public final class Version {
    private Version() {
    }

    public static String userAgent() {
        return Util.userAgent;
    }
}
