package com.amazon.identity.auth.device.api;

import android.content.Context;

/**
 * Stand-in for the sign-in service's account manager. The sign-in service is not part of this program, so
 * no account is ever registered on the device: there is no current or primary account.
 */
public class MAPAccountManager {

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
}
