package com.amazon.mShop.menu.rdc.config;

import android.content.Context;

import com.amazon.mShop.menu.rdc.RDCListener;
import com.amazon.mShop.menu.rdc.RemoteDataController;
import com.amazon.mShop.menu.rdc.data.ContextManager;
import com.amazon.mShop.menu.rdc.processor.DataProcessor;

/**
 * What a {@link RemoteDataController} loads: the menu of a group, from its bundled data and its
 * remote endpoint, with the services and listener it reports to.
 */
public class RDCConfig {

    /**
     * The remote endpoints that debug settings can choose.
     */
    public enum RDCEndpoint {
        PROD,
        GAMMA,
        INTEG,
        CUSTOM,
        MBP,
        SANDBOX
    }

    /** Seconds between two runs of the data processors over the loaded menu data. */
    static final int DEFAULT_DATA_PROCESS_INTERVAL = 5 * 60;

    private final Context mContext;
    private final String mMenuName;
    private final String mGroupName;
    private final String mTreeName;
    private final RequiredServicesConfig mRequiredServices;
    private final BundledConfig mBundledDataConfig;
    private final RemoteFetchConfig mRemoteFetchConfig;
    private final RDCListener mListener;
    private RemoteDataController mRemoteDataController;

    public RDCConfig(final Context context, final String menuName, final String groupName,
            final RequiredServicesConfig requiredServices, final BundledConfig bundledDataConfig,
            final RemoteFetchConfig remoteFetchConfig, final RDCListener listener) {
        this(context, menuName, groupName, menuName, requiredServices, bundledDataConfig, remoteFetchConfig, listener);
    }

    /**
     * @param treeName the link tree the menu is fetched from
     */
    public RDCConfig(final Context context, final String menuName, final String groupName, final String treeName,
            final RequiredServicesConfig requiredServices, final BundledConfig bundledDataConfig,
            final RemoteFetchConfig remoteFetchConfig, final RDCListener listener) {
        mContext = context;
        mMenuName = menuName;
        mGroupName = groupName;
        mTreeName = treeName;
        mRequiredServices = requiredServices;
        mBundledDataConfig = bundledDataConfig;
        mRemoteFetchConfig = remoteFetchConfig;
        mListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    public String getMenuName() {
        return mMenuName;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getTreeName() {
        return mTreeName;
    }

    public RequiredServicesConfig getRequiredServices() {
        return mRequiredServices;
    }

    public BundledConfig getBundledDataConfig() {
        return mBundledDataConfig;
    }

    public RemoteFetchConfig getRemoteFetchConfig() {
        return mRemoteFetchConfig;
    }

    /**
     * @return the listener of the controller's events, or null
     */
    public RDCListener getListener() {
        return mListener;
    }

    /**
     * @return the seconds between two runs of the data processors
     */
    public int getDataProcessInterval() {
        return DEFAULT_DATA_PROCESS_INTERVAL;
    }

    /**
     * @return the controller that loads this config's menu
     */
    public RemoteDataController getRemoteDataController() {
        return mRemoteDataController;
    }

    /**
     * Called by the controller that this config is handed to.
     */
    public void setRemoteDataController(final RemoteDataController remoteDataController) {
        mRemoteDataController = remoteDataController;
    }

    /**
     * Builds the processor that turns this group's raw pages into final pages; groups with their
     * own processing override it.
     */
    public DataProcessor generateDataProcessorWithContextManager(final ContextManager contextManager) {
        return new DataProcessor(this, contextManager);
    }
}
