package com.amazon.vsearch.modes.v2.modes;

import android.content.Context;

/**
 * The permission flags of the camera search screen, in the same file as
 * {@link ModeV2PermissionsPreference}'s. The photo permission is the storage permission that
 * reads the gallery.
 */
public class ModesPermissionsPreference extends ModeV2PermissionsPreference {

    public static void setPhotoPermissionDeniedOnce(Context context) {
        setStoragePermissionDeniedOnce(context);
    }

    public static boolean isPhotoPermissionDeniedOnce(Context context) {
        return isStoragePermissionDeniedOnce(context);
    }
}
