/*
 * Determines a user's cloud account status on a dedicated thread, making blocking network calls
 * and reporting the outcome through a callback. After start(), the thread resolves the client
 * endpoint; if that fails it reports failure and stops. Otherwise it either starts asynchronous
 * account setup for a customer that does not yet exist, or marks setup finished and schedules the
 * repeating auto-save alarm directly. It then queries the account details and maps the "status"
 * field to one of the status constants. Both callbacks are invoked on the worker thread, so a
 * listener that touches the UI must hand the work off itself.
 */
package com.amazon.clouddrive.library.authentication;

import android.content.Context;

import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.library.ServiceManager;
import com.amazon.clouddrive.library.alarms.RepeatingAutoSaveAlarm;
import com.amazon.clouddrive.library.metrics.MetricsHelper;
import com.amazon.clouddrive.library.service.http.CustomerIdException;
import com.amazon.clouddrive.library.service.http.Endpoint;
import com.amazon.clouddrive.library.service.http.SennaClient;
import com.amazon.clouddrive.library.service.http.TerminalException;
import com.amazon.clouddrive.library.service.http.TransientException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Check the status of a user's account for Cloud Drive. User may have to create account if not
 * already created.
 */
public class AccountStatusChecker {

    /**
     * Codes produced by getCloudDriveAccountStatus; these four values are the only ones it
     * returns.
     */
    public final static int ACCOUNT_STATUS_CREATED = 0x00;
    public final static int ACCOUNT_STATUS_PRECREATED = 0x01;
    public final static int ACCOUNT_STATUS_NEW = 0x02;
    /**
     * Starting value, and the result kept when the details cannot be read or lack a "status"
     * field.
     */
    public final static int ACCOUNT_STATUS_UNKNOWN = 0x03;
    private final static Logger logger = LoggerFactory.getLogger(
            AccountStatusChecker.class);

    /**
     * For retrieving results from delegate when processing is complete.
     */
    public interface AccountStatusCheckerCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Receives exactly one of onSuccess or onFailure each time run completes normally.
     */
    private AccountStatusCheckerCallback mListener;
    private AccountStatusCheckerThread mAccountStatusCheckerThread;
    private int mAccountStatus;

    /**
     * Only prepares the worker thread; nothing runs until start() is called.
     */
    public AccountStatusChecker(Context context, AccountStatusCheckerCallback listener) {
        mListener = listener;
        mAccountStatus = AccountStatusChecker.ACCOUNT_STATUS_UNKNOWN;
        mAccountStatusCheckerThread  = new AccountStatusCheckerThread();
    }

    /**
     * Thread.start throws IllegalThreadStateException on a second call, so each checker instance
     * can be started only once.
     */
    public void start() {
        mAccountStatusCheckerThread.start();
    }

    private class AccountStatusCheckerThread extends Thread {

        boolean isCancelled = false;

        @Override
        public void run() {
            if (isCancelled) {
                return;
            }

            // Without an endpoint, neither account setup nor the status query can proceed, so the
            // run ends with onFailure.
            boolean result = setSennaEndpoint();
            if (result == false) {
                mListener.onFailure();
                return;
            }

            // if a vanilla endpoint has been successfully retrieved, then the
            // entity needs account setup
            if (!ServiceManager.getSennaClient().getEndpoint().customerExists()) {
                // The setup is asynchronous, and this Runnable runs only after the setup request
                // succeeds. The status query below runs without waiting for it.
                AccountStateReceiver.initialAccountSetup(new Runnable() {
                    @Override
                    public void run() {
                        ServiceManager.getCloudDrivePreferencesManager().setAccountSetupFinished(true);
                        final Context context = ServiceManager.getContext();
                        if (context != null) {
                            RepeatingAutoSaveAlarm.setupRepeatingAlarm(context.getApplicationContext());
                        }
                    }
                });
            } else {
                // The customer already exists, so the same two steps run at once instead of
                // waiting for a setup call.
                ServiceManager.getCloudDrivePreferencesManager().setAccountSetupFinished(true);
                final Context context = ServiceManager.getContext();
                if (context != null) {
                    RepeatingAutoSaveAlarm.setupRepeatingAlarm(context.getApplicationContext());
                }
            }

            // Runs on this thread and blocks until the details request returns or fails.
            mAccountStatus = getCloudDriveAccountStatus();

            boolean success = false;
            // Every status constant sets success, and getCloudDriveAccountStatus returns only
            // those constants, so reaching this switch ends in onSuccess; default is reached only
            // by an unexpected value.
            switch (mAccountStatus) {
                case ACCOUNT_STATUS_CREATED:
                    MetricsHelper.recordCloudDriveAccountCreated();
                    success = true;
                    break;
                case ACCOUNT_STATUS_PRECREATED:
                    MetricsHelper.recordCloudDriveAccountPrecreated();
                    success = true;
                    break;
                case ACCOUNT_STATUS_NEW:
                    MetricsHelper.recordCloudDriveAccountNew();
                    success = true;
                    break;
                case ACCOUNT_STATUS_UNKNOWN:
                    MetricsHelper.recordCloudDriveAccountUnknown();
                    success = true;
                    break;
                default:
                    break;

            }

            if (success) {
                mListener.onSuccess();
            } else {
                mListener.onFailure();
            }
        }

        /**
         * make a senna call to get the customer's endpoint and then sets this on SennaClient.
         * @return true if sennaClient endpoint was correctly set, false otherwise.
         */
        private boolean setSennaEndpoint() {
            boolean success = false;
            boolean configADriveDevo =
                    ServiceManager.getCloudDrivePreferencesManager()
                            .checkDebugConfigureServiceMode("Devo");
            // In "Devo" mode no request is made, and the endpoint the client already holds is
            // kept.
            if (configADriveDevo) {
                success = true;
            } else {
                final Endpoint endpoint = getSennaEndpoint();
                if (endpoint != null) {
                    ServiceManager.getSennaClient().setEndpoint(endpoint);
                    success = true;
                }
            }
            return success;
        }

        /**
         * Makes a senna call to get the customers endpoint.
         * @return returns the endpoint, or null.
         */
        private Endpoint getSennaEndpoint() {
            Endpoint endpoint = null;
            final SennaClient sennaClient = ServiceManager.getSennaClient();
            try {
                // get() blocks this worker thread. On either caught exception the method returns
                // null, which setSennaEndpoint treats as failure.
                endpoint = sennaClient.getEndpointSennaOperation().get();
                logger.debug("endpoint: {}", endpoint.getHttpHost().toHostString());
            } catch (TerminalException e) {
                logger.error("Unable to get endpoint");
                logger.debug("TerminalException during getSennaEndpoint", e);
            } catch (TransientException e) {
                logger.error("Unable to get senna endpoint");
                logger.debug("TransientException during getSennaEndpoint", e);
            }
            return endpoint;
        }

        /**
         * Makes a Senna call to get the user's account details.
         * @return the user's account status
         */
        private int getCloudDriveAccountStatus() {
            int status = ACCOUNT_STATUS_UNKNOWN;
            final SennaClient sennaClient = ServiceManager.getSennaClient();
            try {
                JSONObject jsonResult = sennaClient.getAccountDetailsOperation().get();
                if (jsonResult != null) {
                    // Example: "NEW" maps to 2, "PRECREATED" to 1, and any other string, such as
                    // "ACTIVE", to 0. A response without "status" stays at 3.
                    if (jsonResult.has("status")) {
                        String stringStatus = jsonResult.getString("status");
                        if (stringStatus.equals("NEW")) {
                            status = ACCOUNT_STATUS_NEW;
                        } else if (stringStatus.equals("PRECREATED")) {
                            status = ACCOUNT_STATUS_PRECREATED;
                        } else {
                            status = ACCOUNT_STATUS_CREATED;
                        }

                        // getString throws JSONException when "customerId" is absent. The status
                        // assigned above survives, because the catch below leaves it unchanged.
                        String customerId = jsonResult.getString("customerId");
                        if (customerId != null) {
                            // The id is written both to the shared Configuration and to stored
                            // preferences.
                            Configuration.getInstance().setCustomerId(customerId);
                            ServiceManager.getCloudDrivePreferencesManager().putCustomerId(customerId);
                        }
                        logger.debug("Account status: {}", status);
                    }
                }
            } catch (TerminalException e) {
                logger.error("Unable to get account details");
                logger.debug("TerminalException during getAccountDetailsOperation", e);
            } catch (TransientException e) {
                logger.error("Unable to get account details");
                logger.debug("TransientException during getAccountDetailsOperation", e);

                // Handle the error when a user's account needs to be created, but the created
                // cd.account id is not available.
                if (e instanceof CustomerIdException) {
                    status = ACCOUNT_STATUS_NEW;
                }
            } catch (JSONException e) {
                // Malformed JSON leaves any status already set; if the failure occurs before
                // "status" is read, the result stays UNKNOWN.
                logger.error("Unable to get account details");
                logger.debug("TransientException during getAccountDetailsOperation", e);
            }
            return status;
        }
    }

}
