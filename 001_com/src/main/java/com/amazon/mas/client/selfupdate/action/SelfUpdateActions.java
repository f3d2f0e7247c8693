package com.amazon.mas.client.selfupdate.action;

import com.amazon.mas.client.selfupdate.SelfUpdateConstants;

import dagger.Lazy;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The self-update service's delegates by the intent action that each handles; a delegate is
 * built when its action first comes in.
 */
public class SelfUpdateActions {
    private final Map<String, Lazy<? extends IntentDelegate>> delegates = new HashMap<String, Lazy<? extends IntentDelegate>>();

    @Inject
    public SelfUpdateActions(final Lazy<CheckForUpdateAction> checkForUpdate, final Lazy<FetchUpdateAction> fetchUpdate,
            final Lazy<ApplyUpdateAction> applyUpdate, final Lazy<DownloadCompleteAction> downloadComplete,
            final Lazy<DownloadFailedAction> downloadFailed) {
        delegates.put(SelfUpdateConstants.ACTION_CHECK_FOR_UPDATE, checkForUpdate);
        delegates.put(SelfUpdateConstants.ACTION_FETCH_UPDATE, fetchUpdate);
        delegates.put(SelfUpdateConstants.ACTION_APPLY_UPDATE, applyUpdate);
        delegates.put(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_COMPLETE, downloadComplete);
        delegates.put(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_FAILED, downloadFailed);
    }

    /** The delegate of the action, or null for an action that the service doesn't handle. */
    public IntentDelegate get(final String action) {
        final Lazy<? extends IntentDelegate> delegate = delegates.get(action);
        return delegate == null ? null : delegate.get();
    }
}
