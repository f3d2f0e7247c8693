package com.amazon.identity.auth.device.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the sign-in service's account manager. The sign-in service is not part of this program, so
 * no account is ever registered on the device: there is no current or primary account.
 */
public class MAPAccountManager {

    static final String KEY_ERROR_CODE = "com.amazon.dcp.sso.ErrorCode";
    static final String KEY_ERROR_MESSAGE = "com.amazon.dcp.sso.ErrorMessage";

    /**
     * How the sign-in pages show their progress, as the options bundle of a sign-in asks.
     */
    public static final class AuthPortalActivityUIOptions {

        public enum ProgressBarState {
            SPINNER_MEDIUM
        }

        public enum ScreenPosition {
            CENTER_CENTER
        }

        private AuthPortalActivityUIOptions() {
        }
    }

    /**
     * Why bootstrapping an account from another app failed, by the error code of the error bundle.
     */
    public enum BootstrapError {
        NETWORK_FAILURE(1, "NetworkFailure"),
        NO_ACCOUNT(2, "NoAccount"),
        INVALID_RESPONSE(3, "InvalidResponse");

        private final int mValue;
        private final String mName;

        BootstrapError(final int value, final String name) {
            mValue = value;
            mName = name;
        }

        public int value() {
            return mValue;
        }

        public String getName() {
            return mName;
        }

        /**
         * @return the error of this code, or null when no error has it
         */
        public static BootstrapError fromValue(final int value) {
            for (final BootstrapError error : values()) {
                if (error.mValue == value) {
                    return error;
                }
            }
            return null;
        }
    }

    /**
     * Why a sign-in (registration) failed, by the error code of the error bundle; codes count from
     * 1 in the order below.
     */
    public enum RegistrationError {
        NETWORK_FAILURE("NetworkFailure"),
        REGISTER_FAILED("RegisterFailed"),
        ACCOUNT_ALREADY_EXISTS("AccountAlreadyExists"),
        REQUIRED_3P_AUTHENTICATION("Required3PAuthentication");

        private final String mName;

        RegistrationError(final String name) {
            mName = name;
        }

        public int value() {
            return ordinal() + 1;
        }

        public String getName() {
            return mName;
        }

        /**
         * @throws IndexOutOfBoundsException when no error has the code
         */
        public static RegistrationError fromValue(final int value) {
            final RegistrationError[] errors = values();
            if (value < 1 || value > errors.length) {
                throw new IndexOutOfBoundsException("No registration error has code " + value);
            }
            return errors[value - 1];
        }
    }

    public MAPAccountManager(final Context context) {
    }

    /**
     * @return the directed id of the account the app is signed in with, or null
     */
    public String getAccount() {
        return null;
    }

    /**
     * @return the directed id of the device's primary account, or null
     */
    public String getPrimaryAccount() {
        return null;
    }

    /**
     * Would open the sign-in pages to add an account; the sign-in service can't be reached, so the
     * callback hears a network failure.
     */
    public void registerAccountWithUI(final Activity activity, final SigninOption option, final Bundle options,
            final Callback callback) {
        callback.onError(networkFailure());
    }

    /**
     * Would open the sign-in pages to confirm an account's credentials; fails as
     * {@link #registerAccountWithUI} does.
     */
    public void authenticateAccountWithUI(final Activity activity, final SigninOption option,
            final Bundle options, final Callback callback) {
        callback.onError(networkFailure());
    }

    /**
     * Removes every account from the device: none is registered, so that is done at once.
     */
    public void deregisterDevice(final Callback callback) {
        callback.onSuccess(new Bundle());
    }

    /**
     * Removes the account from the device: no account is registered, so the callback hears that
     * it is unknown.
     */
    public void deregisterAccount(final String account, final Callback callback) {
        final Bundle error = new Bundle();
        error.putString(KEY_ERROR_MESSAGE, "No account " + account + " is registered");
        callback.onError(error);
    }

    /**
     * Would hand over the sign-in code of the account that another app on the device is signed in
     * with; no account is registered on the device, so the callback hears that there is none.
     */
    public void bootStrapSSO(final Callback callback) {
        final Bundle error = new Bundle();
        error.putInt(KEY_ERROR_CODE, BootstrapError.NO_ACCOUNT.value());
        error.putString(KEY_ERROR_MESSAGE, "No account is registered on the device");
        callback.onError(error);
    }

    /**
     * Would register an account without the sign-in pages; fails as {@link #registerAccountWithUI}
     * does.
     */
    public void registerAccount(final RegistrationType type, final Bundle options, final Callback callback) {
        callback.onError(networkFailure());
    }

    private static Bundle networkFailure() {
        final Bundle error = new Bundle();
        error.putInt(KEY_ERROR_CODE, RegistrationError.NETWORK_FAILURE.value());
        error.putString(KEY_ERROR_MESSAGE, "The sign-in service cannot be reached");
        return error;
    }
}
