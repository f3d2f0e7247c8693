package com.amazon.mShop.weblab;

import android.util.Log;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.amazon.weblab.mobile.IMobileWeblabClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's entry to its weblabs: creates and resets the weblab client through the weblab service, serves
 * weblabs, and tells listeners when the client is created and when its allocations are synced.
 */
public final class RedstoneWeblabController {

    private static final String TAG = RedstoneWeblabController.class.getSimpleName();
    private static final String CLIENT_NAME = "MShopAndroid";
    private static final RedstoneWeblabController INSTANCE = new RedstoneWeblabController();

    /**
     * The part of the weblab service that the controller drives.
     */
    public interface MigrationService {

        IMobileWeblabClient initializeWeblabClient(String clientName, WeblabDataProvider weblabDataProvider);

        void resetWeblabClient(WeblabDataProvider weblabDataProvider);

        IMobileWeblab getWeblabInstance(String weblabName, String defaultTreatment);

        Set<String> getRegisteredWeblabNames();

        boolean addWeblab(String weblabName, String weblabTreatment);
    }

    /**
     * Told when a sync of the allocations ends.
     */
    public interface SyncUpdateListener {

        void onSyncComplete(SyncUpdateResult result);
    }

    /**
     * How a sync ended, and the marketplace and customer it was for.
     */
    public static final class SyncUpdateResult {
        private final boolean mSuccess;
        private final String mMarketplaceId;
        private final String mDirectedId;

        SyncUpdateResult(boolean success, String marketplaceId, String directedId) {
            mSuccess = success;
            mMarketplaceId = marketplaceId;
            mDirectedId = directedId;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        public String getMarketplaceId() {
            return mMarketplaceId;
        }

        public String getDirectedId() {
            return mDirectedId;
        }
    }

    private final List<RedstoneWeblabInitializationListener> mInitializationListeners =
            new ArrayList<RedstoneWeblabInitializationListener>();
    private final List<SyncUpdateListener> mSyncUpdateListeners = new CopyOnWriteArrayList<SyncUpdateListener>();
    private final List<SyncUpdateListener> mAllocationSyncupListeners = new CopyOnWriteArrayList<SyncUpdateListener>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile MigrationService mMigrationService;
    private volatile WeblabDataProvider mWeblabDataProvider;
    private volatile IMobileWeblabClient mClient;

    private RedstoneWeblabController() {
    }

    public static RedstoneWeblabController getInstance() {
        return INSTANCE;
    }

    /**
     * Picks up the weblab service once the ShopKit platform has started.
     *
     * @throws ExtensionException when the registered weblab service cannot drive the client
     */
    public void initializeShopkitAndAttributes() throws ExtensionException {
        final WeblabService service = ShopKitProvider.getService(WeblabService.class);
        if (!(service instanceof MigrationService)) {
            throw new ExtensionException("The weblab service " + service + " cannot create weblab clients");
        }
        mMigrationService = (MigrationService) service;
    }

    /**
     * Creates the client on the first call and tells the initialization listeners; later calls reset the
     * client to the provider's current session and customer.
     */
    public void initOrReset(final WeblabDataProvider weblabDataProvider) {
        final List<RedstoneWeblabInitializationListener> toTell;
        synchronized (this) {
            mWeblabDataProvider = weblabDataProvider;
            if (mClient != null) {
                getMigrationService().resetWeblabClient(weblabDataProvider);
                return;
            }
            mClient = getMigrationService().initializeWeblabClient(CLIENT_NAME, weblabDataProvider);
            toTell = new ArrayList<RedstoneWeblabInitializationListener>(mInitializationListeners);
            mInitializationListeners.clear();
        }
        for (final RedstoneWeblabInitializationListener listener : toTell) {
            listener.onRedstoneWeblabInitialized();
        }
    }

    /**
     * Resets the client with the data provider it was last given, whose values are read afresh; does
     * nothing before a provider was given.
     */
    public void initOrReset(final android.content.Context context) {
        final WeblabDataProvider provider = mWeblabDataProvider;
        if (provider == null) {
            Log.w(TAG, "initOrReset before a weblab data provider was given");
            return;
        }
        initOrReset(provider);
    }

    /**
     * Syncs the client's allocations in the background, then tells the sync and allocation listeners.
     * Before the client exists the sync fails.
     */
    public void updateAsync() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final IMobileWeblabClient client = mClient;
                final SyncUpdateResult result = client == null
                        ? new SyncUpdateResult(false, null, null)
                        : new SyncUpdateResult(client.update(), client.getMarketplaceId(), client.getDirectedId());
                for (final SyncUpdateListener listener : mSyncUpdateListeners) {
                    listener.onSyncComplete(result);
                }
                for (final SyncUpdateListener listener : mAllocationSyncupListeners) {
                    listener.onSyncComplete(result);
                }
            }
        });
    }

    /**
     * @throws RedstoneWeblabInitializedException when the client already exists
     */
    public synchronized void addInitializationListener(final RedstoneWeblabInitializationListener listener)
            throws RedstoneWeblabInitializedException {
        if (mClient != null) {
            throw new RedstoneWeblabInitializedException("The weblab client is already initialized");
        }
        mInitializationListeners.add(listener);
    }

    public void addSyncUpdateListener(final SyncUpdateListener listener) {
        mSyncUpdateListeners.add(listener);
    }

    public void addWeblabAllocationSyncupListener(final SyncUpdateListener listener) {
        mAllocationSyncupListeners.add(listener);
    }

    public IMobileWeblab getWeblab(final String weblabName, final String defaultTreatment) {
        return getMigrationService().getWeblabInstance(weblabName, defaultTreatment);
    }

    public boolean addWeblab(final String weblabName, final String defaultTreatment) {
        return getMigrationService().addWeblab(weblabName, defaultTreatment);
    }

    public Set<String> getRegisteredWeblabs() {
        return getMigrationService().getRegisteredWeblabNames();
    }

    public WeblabDataProvider getWeblabDataProvider() {
        return mWeblabDataProvider;
    }

    /**
     * @return the session of the current data provider, or null before one was given
     */
    public String getSessionId() {
        final WeblabDataProvider provider = mWeblabDataProvider;
        return provider == null ? null : provider.getSessionId();
    }

    private MigrationService getMigrationService() {
        MigrationService service = mMigrationService;
        if (service == null) {
            service = (MigrationService) ShopKitProvider.getService(WeblabService.class);
            mMigrationService = service;
        }
        return service;
    }

    /**
     * Locks the weblab to the treatment in the client, for debug and test overrides; does nothing
     * before the client is created.
     */
    public void lock(final String weblabName, final String treatment) {
        final IMobileWeblabClient client = mClient;
        if (client != null) {
            client.lockWeblab(weblabName, treatment);
        }
    }
}
