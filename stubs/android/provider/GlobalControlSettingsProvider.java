// Stand-in for Fire OS's parental control settings (README: Stand-ins): a device service that this
// machine does not have; no parental control PIN is set.
package android.provider;

import android.content.Context;

/** The device's parental control settings. */
public class GlobalControlSettingsProvider {
    public GlobalControlSettingsProvider(Context context) {
    }

    /** No parental control PIN is set on a device without parental controls. */
    public boolean isPINOn() {
        return false;
    }

    /** No setting is PIN-protected on a device without parental controls. */
    public boolean getPermissionValue(String setting) {
        return false;
    }
}
