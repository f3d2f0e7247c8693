package com.amazon.mas.client.pdiservice;

import android.app.IntentService;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate;
import com.amazon.mas.client.pdiservice.install.InstallAsinDelegate;
import com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate;
import com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate;
import com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate;
import com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate;
import com.amazon.mas.client.pdiservice.migration.OrphanApkCleanupDelegate;
import com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate;
import com.amazon.mas.client.pdiservice.purchase.PurchaseResponseDelegate;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * An IntentService that handles purchase, download and install intents on a
 * separate handler thread by dispatching them to the matching delegates.
 */
public class PdiService extends IntentService {
    private static final Logger LOG = Logger.getLogger(PdiService.class);

    /*
     * Extra keys.
     */
    public static final String EXTRA_STRING_DOWNLOAD_URL_FAILURE_ERROR_TYPE =
            PdiService.class.getSimpleName() + '.' + "downloadUrlFailure" + '.' + "errorType";
    /**
     * Keys are built from the simple class name, so this one is "PdiService.pdiPolicy.errorCode";
     * ACTION_CLEANUP_INSTALLS below uses the fully qualified name instead.
     */
    public static final String EXTRA_INT_PDI_POLICY_FAILURE =
            PdiService.class.getSimpleName() + '.' + "pdiPolicy" + '.' + "errorCode";
    public static final String EXTRA_STRING_GENERATE_APK_LOCATION_FAILURE_REASON =
            PdiService.class.getSimpleName() + '.' + "generateApkLocationFailure" + '.' + "reason";

    /**
     * Message sent to trigger cleanup of installs.
     */
    public static final String ACTION_CLEANUP_INSTALLS
            = PdiService.class.getName() + '.' + "cleanup";

    /*
     * Injected dependencies
     */
    @Inject
    Lazy<PurchaseResponseDelegate> purchaseResponseDelegateLazy;
    @Inject
    Lazy<DownloadResponseDelegate> downloadResponseDelegateLazy;
    @Inject
    Lazy<FetchDownloadDelegate> fetchDownloadDelegateLazy;
    @Inject
    Lazy<InstallEnqueuedDelegate> removeFromDownloadQueueLazy;
    @Inject
    Lazy<InstallCompleteDelegate> removeFromInstallQueueLazy;
    @Inject
    Lazy<InstallAsinDelegate> installAsinDelegateLazy;
    @Inject
    Lazy<InstallCleanupDelegate> installCleanupDelegateLazy;
    @Inject
    Lazy<AccountSummaryProvider> accountSummaryProviderLazy;
    @Inject
    Lazy<OrphanApkCleanupDelegate> orphanApkCleanupDelegateLazy;
    @Inject
    Lazy<InstallRecoverDelegate> installRecoverDelegateLazy;

    /*
     * Constructor
     */

    /**
     * This constructor must be a nullary constructor with no arguments,
     * as Android instantiates the Service by calling Class.forName(String).
     */
    public PdiService() {
        // Names the worker thread; intents are handled one at a time on it, in arrival order.
        super("MASClientPDIService");

        // Fields are filled before any intent arrives; being Lazy, no delegate is built until its
        // branch first calls get().
        DaggerAndroid.inject(this);

        /*
         * Redeliver intents in case the process is killed, so that no
         * task is dropped.
         */
        setIntentRedelivery(true);
    }

    /**
     * Handles incoming messages for purchases, downloads and installs.
     * 
     * @param intent
     *            The incoming message the service is to handle.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        final String sourceName = intent.getStringExtra(PdiBroadcastReceiver.EXTRA_SOURCE_NAME);
        final String action = intent.getAction();

        // Action checks come before the source-name checks, so an intent with a known action is
        // dispatched by action even if it also carries a source name.
        if (ACTION_CLEANUP_INSTALLS.equals(action)) {
            installCleanupDelegateLazy.get().handleIntent(this, intent);
            // Both cleanups run on the same intent, install cleanup first.
            orphanApkCleanupDelegateLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.pdiservice.PdiService.downloadAsin".equals(action)) {
            // clear the action before handing the intent on
            intent.setAction(null);
            // The extra's key is the receiver's class name, set to true before the fetch delegate
            // sees the intent.
            intent.putExtra(PdiBroadcastReceiver.class.getName(), true);
            try {
                // On authentication failure the fetch delegate is never called; the intent's
                // extras go out in the failure broadcast instead.
                addInitiatingCustomerIdExtra(intent);
            } catch (AuthenticationException e) {
                sendAuthenticationFailureBroadcast(intent);
                return;
            }

            fetchDownloadDelegateLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.pdiservice.PdiService.installAsin".equals(action)) {
            // clear the action before handing the intent on
            intent.setAction(null);
            try {
                addInitiatingCustomerIdExtra(intent);
            } catch (AuthenticationException e) {
                sendAuthenticationFailureBroadcast(intent);
                return;
            }

            installAsinDelegateLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.install.ENQUEUED".equals(action)) {
            removeFromDownloadQueueLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.install.INSTALL_COMPLETED".equals(action)) {
            // We also get uninstall complete messages. Filter those out.
            final String packageNameExtra = intent
                    .getStringExtra("com.amazon.mas.client.install.package_name");
            // Only an intent with no package-name extra is treated as a completed install; one
            // carrying the extra is taken as an uninstall.
            if (packageNameExtra == null) {
                removeFromInstallQueueLazy.get().handleIntent(this, intent);
            } else {
                LOG.v("Ignoring uninstall complete intent.");
            }
            // Backup is told of a data change for both installs and ignored uninstalls.
            BackupManager.dataChanged(getPackageName());

        } else if (PdiBroadcastReceiver.EXTRA_SOURCE_STRING_PURCHASE.equals(sourceName)) {

            try {
                // Purchase responses need a customer id, as the download and install requests
                // above do; download responses below skip this.
                addInitiatingCustomerIdExtra(intent);
            } catch (AuthenticationException e) {
                sendAuthenticationFailureBroadcast(intent);
                return;
            }

            purchaseResponseDelegateLazy.get().handleIntent(this, intent);
        } else if (PdiBroadcastReceiver.EXTRA_SOURCE_STRING_DOWNLOAD.equals(sourceName)) {
            downloadResponseDelegateLazy.get().handleIntent(this, intent);
        } else if ("com.amazon.mas.client.application.events.STARTUP".equals(action)) {
            installRecoverDelegateLazy.get().handleIntent(this, intent);
        } else {
            // Unknown intents are logged and dropped; returning normally means they are not
            // redelivered.
            LOG.e(String.format("Ignoring incoming intent with unknown source: %s", intent));
        }
    }

    /**
     * Adds the initiating customer-id to the service intent.  This customer-id is the customer-id
     * associated with the account-summary determined by the AccountSummaryProvider.
     *
     * @param serviceIntent - service-intent to have extra initiating-customer-id.
     */
    protected void addInitiatingCustomerIdExtra(Intent serviceIntent) {
        // An existing non-empty id is kept; a missing or empty one is replaced by the account
        // summary's id. An AuthenticationException escaping here is handled by the caller.
        final String INITIATING_CUSTOMER_ID = "initiatingCustomerId";

        final String initiatingCustomerId = serviceIntent.getStringExtra(INITIATING_CUSTOMER_ID);

        if (TextUtils.isEmpty(initiatingCustomerId)) {
            AccountSummaryProvider accountSummaryProvider = accountSummaryProviderLazy.get();
            AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
            final String initiatingCustomerID = accountSummary.getAmznCustomerId();

            serviceIntent.putExtra(INITIATING_CUSTOMER_ID, initiatingCustomerID);

            LOG.v("Adding extra " + INITIATING_CUSTOMER_ID + "='" + initiatingCustomerID
                    + "' to received service intent " + serviceIntent.getAction());
        }
    }

    /**
     * Sends a broadcast indicating an PDI action is unable to be completed due to
     * a failed authentication error.
     *
     * More about this broadcast:
     * Returned request intent contains all of the extras as the original request intent.
     *
     * @param requestIntent - original intent that would have initiated an PDI action.
     */
    protected void sendAuthenticationFailureBroadcast(Intent requestIntent) {
        LOG.e("Encountered authentication failure.  unable to complete PDI action.");
        Intent intent = new Intent("com.amazon.mas.client.pdiservice.PdiService.authenticationFailure");
        // The broadcast carries the same extras as the request, so the failed request can be
        // matched.
        intent.putExtras(requestIntent.getExtras());
        sendBroadcast(intent);
    }

}
