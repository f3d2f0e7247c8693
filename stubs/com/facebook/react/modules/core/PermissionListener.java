// Stand-in for React Native's PermissionListener: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.modules.core;

/** Told of the result of a permission request. */
public interface PermissionListener {
    /** Returns whether the listener is done and may be dropped. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
