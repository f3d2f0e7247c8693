package com.amazon.mobile.mash.util;

import android.content.Context;

/**
 * Answers which Android permissions the app declares and holds.
 */
public interface PermissionChecker {
    /**
     * The given permissions that the app's manifest declares, in the given order.
     */
    String[] findDeclaredPermissions(Context context, String[] permissions);

    /**
     * True when the app holds every one of the permissions.
     */
    boolean hasPermissions(Context context, String[] permissions);

    boolean hasPermission(Context context, String permission);
}
