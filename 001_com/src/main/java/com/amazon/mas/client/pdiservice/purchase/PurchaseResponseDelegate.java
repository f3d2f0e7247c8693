package com.amazon.mas.client.pdiservice.purchase;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.pdiservice.PdiExtras;
import com.amazon.mas.client.purchaseservice.PurchaseError;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.purchaseservice.PurchaseService;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance handles every purchase response. It keeps no per-request state; everything
 * travels in the intent extras.
 */
@Singleton
public class PurchaseResponseDelegate {

    private static final Logger LOG = Logger.getLogger(PurchaseResponseDelegate.class);

    /**
     * The retry count is stored in the intent itself, so it survives the round trip through
     * PurchaseService and back to this delegate.
     */
    static final String EXTRA_INTEGER_PURCHASE_ERROR_RETRIES =
        PurchaseResponseDelegate.class.getCanonicalName()
            + ".purchase.retries";

    static final String EXTRA_INTEGER_PURCHASE_TO_DOWNLOAD_ERROR_RETRIES =
        PurchaseResponseDelegate.class.getCanonicalName()
            + ".purchaseToDownload.retries";

    private final FetchDownloadDelegate fetchDownloadDelegate;
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public PurchaseResponseDelegate(
            final FetchDownloadDelegate fetchDownloadDelegate,
            final SecureBroadcastManager secureBroadcastManager) {
        this.fetchDownloadDelegate = fetchDownloadDelegate;
        this.secureBroadcastManager = secureBroadcastManager;
    }

    /**
     * handles the Intents received from the purchase service.
     * Retries intermittent purchase failures, broadcasts COR inconsistencies and otherwise
     * hands the intent on to the download step.
     *
     * @param context the context used to start services
     * @param intent the purchase response intent
     */
    public void handleIntent(Context context, Intent intent) {
        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        // The ASIN and version are copied under the PDI keys so the download step finds them
        // there. Either is null if the response lacks it.
        intent.putExtra(PdiExtras.PDI_APP_ASIN, asin);
        final String version = intent.getStringExtra(PurchaseRequest.EXTRA_VERSION);
        intent.putExtra(PdiExtras.PDI_APP_VERSION, version);

        final String purchaseErrors = intent.getStringExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS);
        final boolean success = intent.getBooleanExtra(PurchaseResponse.EXTRA_SUCCESS, false);
        if (!success) {
            // This purchase failed
            if (PurchaseError.ORDER_PLACEMENT_ERROR.jsonKey().equals(purchaseErrors)
                || PurchaseError.AVAILABILITY_ERROR.jsonKey().equals(purchaseErrors)) {
                // The purchase failure seems to be an intermittent issue, so we'll retry
                Integer previousRetries =
                    intent.getIntExtra(EXTRA_INTEGER_PURCHASE_ERROR_RETRIES, 0);
                final int retries = previousRetries;
                // The counter reads 0 when the extra is absent. Retries happen at counts 0, 1 and
                // 2, so PurchaseService is restarted at most three times before the flow stops.
                if (retries >= 3) {
                    LOG.e("Purchase failed after %d retries. Stoping pdi flow.");
                    return;
                }
                intent.putExtra(EXTRA_INTEGER_PURCHASE_ERROR_RETRIES, retries + 1);
                // The same intent, with all its extras and the incremented counter, goes back to
                // PurchaseService; setClass makes it explicit.
                intent.setClass(context, PurchaseService.class);
                context.startService(intent);
                return;
            } else if (PurchaseError.INCONSISTENT_COR_ERROR.jsonKey().equals(purchaseErrors)
                    || PurchaseError.MARKETPLACE_CONSISTENCY_ERROR.jsonKey().equals(purchaseErrors)) {
                /* Broadcast an intent so that a refresh of the PFM-COR is forced. */
                Intent actionTokenMismatchIntent = new Intent("com.amazon.mas.client.pdiservice.PdiService.inconsistentCor");
                LOG.v("Broadcasting intent: com.amazon.mas.client.pdiservice.PdiService.inconsistentCor");
                // PfmCorService treats this action as a request for a forced PFM-COR token
                // refresh.
                secureBroadcastManager.sendBroadcast(actionTokenMismatchIntent);
                LOG.w("Purchase for asin failed due to an inconsistent COR.");
                LOG.d("Purchase failed for asin" + asin);
                return;
            } else if (PurchaseError.ALREADY_ENTITLED.jsonKey().equals(purchaseErrors)) {
                // This purchase already exists. The flow continues, but the download is suppressed.
                LOG.w("Purchase for asin failed because it is already owned. suppressing Download");
                LOG.d("Purchase failed for asin" + asin);
                // Already owning the app does not end the flow. It falls through, and this flag
                // makes the check below skip the download.
                intent.putExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownload", true);
            } else {
                // The purchase failed and is not retryable, just log the failure.
                LOG.i("Purchase failed with non-retryable error. Stopping pdi flow.");
                LOG.d("Purchase failed for asin" + asin);
                return;
            }
        } else {
            // Only successful purchases get this flag. It travels with the intent to the download
            // step.
            intent.putExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownloadIfInstalled",
                true);
        }

        // Send the download unless it is suppressed
        final boolean suppressDownload =
            intent.getBooleanExtra("com.amazon.mas.client.pdiservice.PdiService.suppressDownload", false);
        // Besides ALREADY_ENTITLED, this flag may also arrive already set on the incoming intent.
        if (suppressDownload) {
            LOG.i("Download is being suppressed.");
        } else {
            fetchDownloadDelegate.handleIntent(context, intent);
        }
    }
}
