package com.amazon.mas.client.download.policy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.mas.client.download.query.QueryHelper;

import javax.inject.Inject;

/**
 * Decides whether a queued download may run on the device's current network. A download request
 * stores the network types it allows (the {@code allowedNetworkTypes} column, a bit mask:
 * {@link #NETWORK_MOBILE}, {@link #NETWORK_WIFI}); 0 or -1 allows every network.
 */
public class DownloadPolicyProvider {

    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    private final Context context;

    @Inject
    public DownloadPolicyProvider(final Context context) {
        this.context = context;
    }

    /**
     * @return true if the download of the given queue row may run on the active network; false
     *         when there is no active network or its type is not allowed
     */
    public boolean mayDownload(final long downloadId) {
        final ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo active = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (active == null || !active.isConnected()) {
            return false;
        }
        final String[] cols = QueryHelper.runProviderQueryForRow(context,
                new String[] { "allowedNetworkTypes" }, "_id = ?", new String[] { String.valueOf(downloadId) });
        int allowed = 0;
        if (cols != null && cols[0] != null) {
            try {
                allowed = Integer.parseInt(cols[0]);
            } catch (final NumberFormatException e) {
                allowed = 0;
            }
        }
        if (allowed <= 0) {
            return true;
        }
        final int type = active.getType();
        final int needed = (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET)
                ? NETWORK_WIFI : NETWORK_MOBILE;
        return (allowed & needed) != 0;
    }
}
