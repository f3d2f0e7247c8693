package com.amazon.mobile.android.support.notifications;

import android.app.AppOpsManager;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Whether the app may post notifications, asked of the app-ops service as releases 19 to 23 allow.
 */
final class NotificationManagerCompatKitKat {

    private NotificationManagerCompatKitKat() {
    }

    /**
     * @return whether the post-notification operation is allowed for the app; true when it cannot be asked
     */
    static boolean areNotificationsEnabled(final Context context) {
        final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            final Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            final Field opField = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION");
            final int op = (Integer) opField.get(null);
            final int mode = (Integer) checkOp.invoke(appOps, op, context.getApplicationInfo().uid, context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return true;
        }
    }
}
