package com.amazon.mShop.menu.rdc.debug;

/**
 * What the debug settings show of one remote data controller: where its data came from, the last
 * error and the host it fetches from.
 */
public class RDCDebugState {

    /**
     * Where the controller's current data came from.
     */
    public enum RDCDebugDataState {
        RDCDebugStateUnknown("Unknown"),
        RDCDebugStateBundledData("Bundled data"),
        RDCDebugStateCachedRemoteData("Cached remote data"),
        RDCDebugStateFreshRemoteData("Fresh remote data");

        private final String mText;

        RDCDebugDataState(final String text) {
            mText = text;
        }

        /**
         * @return the label the debug settings show
         */
        public String getText() {
            return mText;
        }
    }

    /**
     * The last error of the controller.
     */
    public enum RDCDebugErrorState {
        RDCDebugErrorNoError,
        RDCDebugErrorLiveParseFail
    }

    public final String groupName;
    public final String menuName;
    public String treeName;
    public String currentHost;
    public boolean supportsRemoteFetch;
    public RDCDebugDataState lastKnownDataState = RDCDebugDataState.RDCDebugStateUnknown;
    public RDCDebugErrorState lastErrorState = RDCDebugErrorState.RDCDebugErrorNoError;

    public RDCDebugState(final String groupName, final String menuName) {
        this.groupName = groupName;
        this.menuName = menuName;
    }
}
