/*
 * findDeclaredPermissions keeps the asked-for names that the manifest requests. hasPermissions and
 * hasPermission ask the context whether each one is granted right now.
 */
package com.amazon.mobile.mash.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the app's permissions from its package information and the context's grants.
 */
public class ContextPermissionChecker implements PermissionChecker {

    @Override
    public String[] findDeclaredPermissions(Context context, String[] permissions) {
        List<String> declared;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the app requests no permissions, which is read as
            // an empty list.
            declared = info.requestedPermissions == null ? new ArrayList<String>()
                    : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, nothing counts as declared and the result is empty.
            declared = new ArrayList<>();
        }
        List<String> found = new ArrayList<>();
        // The result keeps the input's order and duplicates, and drops names the manifest does not
        // request.
        for (String permission : permissions) {
            if (declared.contains(permission)) {
                found.add(permission);
            }
        }
        return found.toArray(new String[0]);
    }

    /**
     * An empty list counts as held.
     */
    @Override
    public boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted.
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        // Context.checkSelfPermission exists from API level 23.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
