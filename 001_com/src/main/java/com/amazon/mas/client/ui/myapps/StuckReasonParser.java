/*
 * Turns an auto-update stuck-reason response into one reason code and then into a label for the
 * user. parseCode decodes the string into a BitSet with AutoUpdateStuckReason and keeps one
 * eligible bit. parse maps that code to text from the ResourceCache.
 */
package com.amazon.mas.client.ui.myapps;

import com.amazon.mas.client.appupdateservice.AutoUpdateStuckReason;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.venezia.features.AppstoreFeature;

import java.util.BitSet;

import javax.inject.Inject;

public class StuckReasonParser {
    private final ResourceCache resourceCache;

    @Inject
    public StuckReasonParser(ResourceCache resourceCache) {
        this.resourceCache = resourceCache;
    }

    /**
     * For example, with bits 0, 4 and 5 set, the loop keeps 0 and then 4, skips 5, and returns 4.
     */
    public int parseCode(String reasonResponse) {
        BitSet stuckReasons = AutoUpdateStuckReason.getAutoUpdateStuckReasonsFromString(reasonResponse);
        // Stays -1 when no bit is set or only excluded bits are set.
        int stuckReasonCode = -1;
        int i = stuckReasons.nextSetBit(0);
        // Keeps the highest set bit, ignoring reasons 2, 3 and 5
        while (i >= 0) {
            if (i != 5 && i != 2 && i != 3) {
                stuckReasonCode = i;
            }
            // Starting at i + 1 moves past the current bit, and nextSetBit returns -1 once no bits
            // remain, which ends the loop.
            i = stuckReasons.nextSetBit(i + 1);
        }
        return stuckReasonCode;
    }

    public String parse(String reasonResponse) {
        // Codes with no matching case, including -1, leave this empty string as the result.
        String result = "";
        int stuckReasonCode = parseCode(reasonResponse);
        switch (stuckReasonCode) {
            case 0:
                result = this.resourceCache.getText("MyApps_label_UpdateStuckPermissions").toString();
                break;
            case 1:
                result = this.resourceCache.getText("MyApps_label_UpdateStuckSignatures").toString();
                break;
            case 2:
                result = this.resourceCache.getText("MyApps_label_UpdateStuckError").toString();
                break;
            case 3:
                result = this.resourceCache.getText("AlertDialog_message_MobileNetworkData").toString();
                break;
            case 4:
                // The SNUFFY feature flag decides which of the two sideloaded labels is shown.
                if (AppstoreFeature.SNUFFY.isEnabled()) {
                    result = this.resourceCache.getText("MyApps_label_SideLoadedSnuffy").toString();
                    break;
                } else {
                    result = this.resourceCache.getText("MyApps_label_SideLoaded").toString();
                    break;
                }
            case 5:
                // This literal does not come from the ResourceCache, so it is not localized.
                result = "Auto updates turned off";
                break;
        }
        return result;
    }
}
