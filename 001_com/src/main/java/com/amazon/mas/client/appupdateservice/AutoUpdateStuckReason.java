package com.amazon.mas.client.appupdateservice;

import com.amazon.logging.Logger;
import com.amazon.mas.util.StringUtils;

import java.util.BitSet;

public final class AutoUpdateStuckReason {
    private static final Logger LOG = Logger.getLogger("AppUpdates", AutoUpdateStuckReason.class);


    /**
     * The reason an app update is stuck.
     */
    public static enum StuckReason {
        /**
         * If permission list changes; we don't allow the update.
         */
        PERMISSION_LIST_CHANGED_NO_OVERRIDE(0),

        /**
         * If a Signature Change we block the update.
         */
        SIGNATURES_CHANGED(1),

        /**
         * An error occurred while updating.
         */
        ERROR_WHILE_UPDATING(2),

        /**
         * the download of package m/w/network is blocked by update policy.
         */
        NETWORK_UPDATE_NOT_ALLOWED(3),

        /**
         * The installed App is side loaded.
         */
        APP_IS_SIDELOADED(4),

        /**
         * Automatic updates disabled.
         */
        AUTO_UPDATES_OFF(5),
        
        /**
         * The downloaded package has a lower version code than the one installed.
         */
        VERSION_CODE_DOWNGRADE(6);

        /**
         * Numeric code of this reason; parsed reason strings set bits by number, so keep codes
         * unique and unchanged.
         */
        private final int index;

        private StuckReason(int index) {
            this.index = index;
        }

        public int index() {
            return index;
        }
    }

    /*
     * Helper function to convert the reason list (which comes in as a string)
     * into a bitset.
     */
    public static BitSet getAutoUpdateStuckReasonsFromString(final String reasonString) {
        // Blank input yields an empty set, never null.
        BitSet reasonSet = new BitSet();

        if (!StringUtils.isBlank(reasonString)) {
            // Braces are stripped and entries split on commas with any surrounding spaces, so "{0,
            // 3,5}" sets bits 0, 3 and 5.
            String[] reasons = reasonString.replaceAll("[\\{\\}]", "").split("\\s*,\\s*");
            for (String reason : reasons) {
                // A non-numeric entry is logged and skipped; the remaining entries are still
                // parsed.
                try {
                    reasonSet.set(Integer.parseInt(reason));
                } catch (NumberFormatException e) {
                    LOG.w("Failed to parse the update_stuck_reasons field: '" + reasonString + "'", e);
                }
            }
        }

        return reasonSet;
    }

    private AutoUpdateStuckReason() { }
}
