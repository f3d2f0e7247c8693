package com.amazon.android.address.lib.api;

import com.amazon.mShop.util.DebugUtil;

import javax.annotation.Nullable;

/**
 * Holds the state in regard to the users actions, for example if we are waiting for an action
 * and the action that the user took such as allowing or denying permissions.
 */
class UserActionState {

    /**
     * All state is static, so one waiting flag and one item are shared by every caller in the
     * process.
     */
    private static final String TAG = UserActionState.class.getSimpleName();
    private static final Object USER_STATE_LOCK = new Object();

    /** Whether callers are waiting for the user to take an action. */
    private static boolean sIsWaitingForUserAction;
    @Nullable
    private static UserActionItem sUserActionItem;

    static void setUserActionItem(@Nullable UserActionItem userActionItem) {
        sUserActionItem = userActionItem;
    }

    @Nullable
    static UserActionItem getUserActionItem() {
        return sUserActionItem;
    }

    /**
     * Blocks until notifyUserActionTaken() clears the flag. setWaitingForUserAction(true) must
     * come first, or this throws. An interrupt ends the wait early, returning normally with the
     * flag possibly still set.
     */
    static void waitForUserAction() {
        DebugUtil.Log.d(TAG, "waitForUserAction(), start");
        synchronized (USER_STATE_LOCK) {
            try {
                if (sIsWaitingForUserAction) {
                    // Loops, not a single wait, so a spurious wakeup cannot return while the flag
                    // is still set.
                    while (sIsWaitingForUserAction) {
                        USER_STATE_LOCK.wait();
                    }
                } else {
                    throw new IllegalStateException("Ensure that you are setting setWaitingForUserAction() to true before calling waitForUserAction()");
                }
            } catch (InterruptedException intException) {
                DebugUtil.Log.printStackTrace(intException);
                Thread.currentThread().interrupt();
            }
        }
        DebugUtil.Log.d(TAG, "waitForUserAction(), end");
    }

    static void notifyUserActionTaken() {
        DebugUtil.Log.d(TAG, "notifyUserActionTaken, start");
        synchronized (USER_STATE_LOCK) {
            // Calling with no one waiting does nothing.
            if (sIsWaitingForUserAction) {
                sIsWaitingForUserAction = false;
                // Release all waiting callers, since the state they wait on applies to all of them.
                USER_STATE_LOCK.notifyAll();
            }
        }
        DebugUtil.Log.d(TAG, "notifyUserActionTaken, end");
    }

    static void setWaitingForUserAction(boolean isWaiting) {
        DebugUtil.Log.d(TAG, "setWaitingForUserAction, isWaiting: " + isWaiting);
        sIsWaitingForUserAction = isWaiting;
    }

    static boolean isWaitingForUserAction() {
        DebugUtil.Log.d(TAG, "isWaitingForUserAction, sIsWaitingForUserAction: " + sIsWaitingForUserAction);
        return sIsWaitingForUserAction;
    }
}
