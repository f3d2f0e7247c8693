package com.amazon.mShop.sso.bootstrap;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.MAPAccountManager.BootstrapError;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/*
 * Entity responsible for handling and parsing responses from SSO Bootstrapping. 
 * Implementers perform their own action upon successful bootstrapping or
 * upon exiting SSO unsuccessfully.
 */
public abstract class BootstrapSsoCallback implements Callback {
    /**
     * Log tag derived from the class name, so it follows renames.
     */
    private static final String TAG = BootstrapSsoCallback.class.getSimpleName();

    private final MAPBootstrapSSOMetricLogger mMAPBootstrapSSOMetricLogger;

    public BootstrapSsoCallback(final MAPBootstrapSSOMetricLogger logger) {
        mMAPBootstrapSSOMetricLogger = logger;
    }

    /**
     * Called when the bootstrapping request completes with an error. Account information
     * is unable to be retrieved
     * 
     * @param errorBundle containing the error code and message
     */
    @Override
    public void onError(final Bundle errorBundle) {
        // A missing error code key reads as 0 from the bundle before being mapped to a
        // BootstrapError.
        final int errorCode = errorBundle.getInt("com.amazon.dcp.sso.ErrorCode");
        BootstrapError error = BootstrapError.fromValue(errorCode);
        DebugUtil.Log.e(TAG, "Bootstrapping returned error " + (error != null ? error.name() : "unknown") + " with value " + errorCode + " and error message \""
                + errorBundle.getString("com.amazon.dcp.sso.ErrorMessage") + "\". "
                + "Authentication was unsuccessful.");
        // Every failure path ends here, including the synthetic bundles built in onSuccess, so
        // each one records an error code before onSsoUnsuccessful runs.
        mMAPBootstrapSSOMetricLogger.recordErrorCode(errorCode, errorBundle);
        onSsoUnsuccessful();
    }

    /**
     * Called when the bootstrapping request succeeds. Parses the returned information
     * into a bundle holding the SSO code, the account id, the host device type and
     * the host DSN, and passes it on together with the customer name. Calls
     * {@link #onError(Bundle)} instead if no valid account or required information
     * was returned.
     * 
     * @param bundle containing account information from SSO Bootstrapping
     */
    @Override
    public void onSuccess(final Bundle bundle) {
        // Seconds until the SSO code expires; a missing key reads as 0.
        final long ssoCodeExpiresIn = bundle.getLong("ssoCodeExpiresIn");
        DebugUtil.Log.i(TAG, "EXPIRY IS: " + ssoCodeExpiresIn);
        // Converted to an absolute System.nanoTime() point measured from when this callback runs.
        // Example: 600 s gives nanoTime() + 600_000_000_000 ns. It is only comparable with other
        // nanoTime() values in the same process.
        final long ssoCodeExpiresInNS = System.nanoTime() + TimeUnit.SECONDS.toNanos(ssoCodeExpiresIn);
        // An error code takes priority even inside a success callback, and is handled before any
        // account parsing.
        if (bundle.containsKey("com.amazon.dcp.sso.ErrorCode")) {
            onError(bundle);
            return;
        }

        @SuppressWarnings("unchecked")
        final List<Map<String, String>> accounts = (List<Map<String, String>>) bundle.getSerializable("ssoAccountsList");

        // A null or empty list is treated as NO_ACCOUNT, the same as when no account has an id.
        if (accounts == null || accounts.isEmpty()) {
            onError(createErrorBundle(BootstrapError.NO_ACCOUNT.value(), "No accounts returned with successful bootstrapping"));
            return;
        }

        // TODO: Maybe check for the main user ID or prioritize accounts with a last logged in
        // date?
        final Map<String, String> firstAccount = getFirstValidAccount(accounts);
        // Reached only when every account in the list has a null accountDirectedId.
        if (firstAccount == null) {
            onError(createErrorBundle(BootstrapError.NO_ACCOUNT.value(), "Account returned from bootstrapping has no customer id"));
            return;
        }

        final String customerId = firstAccount.get("accountDirectedId");
        // The customer name is not validated and may be null when passed to
        // onBootstrappedWithAccount.
        final String customerName = firstAccount.get("accountCustomerName");
        final String ssoCode = bundle.getString("ssoCode");
        final String hostDeviceType = bundle.getString("bootstrapHostDeviceType");
        final String hostDSN = bundle.getString("bootstrapHostDSN");
        // These three values are required. customerId is already known to be non-null but may be
        // an empty string.
        if (Util.isEmpty(ssoCode) || Util.isEmpty(hostDeviceType) || Util.isEmpty(hostDSN)) {
            onError(createErrorBundle(BootstrapError.INVALID_RESPONSE.value(), "SSO response missing required information (SSO code, device type, or DSN)"));
            return;
        }

        final Bundle authDataBundle = new Bundle();
        authDataBundle.putString("ssoCode", ssoCode);
        // The account id is stored under the MAP account property key, not under
        // "accountDirectedId" as read from the response.
        authDataBundle.putString("com.amazon.dcp.sso.property.account.acctId", customerId);
        authDataBundle.putString("bootstrapHostDeviceType", hostDeviceType);
        authDataBundle.putString("bootstrapHostDSN", hostDSN);

        DebugUtil.Log.i(TAG, "Succesfully retrieved account information via bootstrapping");
        // Success is recorded only after every check passes; every rejection goes through onError
        // instead.
        mMAPBootstrapSSOMetricLogger.recordSuccess();
        onBootstrappedWithAccount(customerName, authDataBundle, ssoCodeExpiresInNS);
    }

    /**
     * Locate and return the first account that has a customer ID.
     *
     * NOTE: In the situation where multiple accounts are returned, those without
     *       a customer ID will be ignored.
     *
     * @param accountsList the list of account bundles returned from bootstrapping
     * @return the first account map with a customer ID
     */
    Map<String, String> getFirstValidAccount(final List<Map<String, String>> accountsList) {
        // List order decides which account wins. Only a null id is skipped, so an empty id still
        // counts as valid.
        for (final Map<String, String> account : accountsList) {
            final String customerId = account.get("accountDirectedId");
            if (customerId != null) {
                return account;
            }
        }
        return null;
    }

    /**
     * Uses the same keys that onError reads, so locally built errors are logged and recorded like
     * real ones.
     */
    private Bundle createErrorBundle(final int errorCode, final String errorMessage) {
        final Bundle errorBundle = new Bundle();
        errorBundle.putInt("com.amazon.dcp.sso.ErrorCode", errorCode);
        errorBundle.putString("com.amazon.dcp.sso.ErrorMessage", errorMessage);
        return errorBundle;
    }

    /**
     * Implemented by the client to perform any action upon 
     * successful SSO bootstrapping, such as credential exchange
     * 
     * @param customerName name of the account that bootstrapped successfully
     * @param bootstrapAuthBundle SSO code, account id, host device type and host DSN
     * @param ssoCodeExpiresInNS a time point (nanoTime) at which the SSO code will expire
     */
    public abstract void onBootstrappedWithAccount(final String customerName, final Bundle bootstrapAuthBundle, final long ssoCodeExpiresInNS);

    /**
     * Implemented by the client to perform any action upon 
     * unsuccessful SSO bootstrapping attempt
     */
    public abstract void onSsoUnsuccessful();
}
