package com.amazon.vsearch.modes.v2.modes;

import android.text.TextUtils;

import com.amazon.vsearch.modes.Mode;
import com.amazon.vsearch.modes.v2.config.ModesConfigProviderV2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Class which deals with v2 modes ordering logic
 */
public class ModeV2Util {

    private List<Mode> mModesList;
    private boolean mIsProminentIngressEnabled;

    /**
     * Reordering happens in the constructor. getModesV2List() returns the reordered list, not the
     * list that was passed in.
     */
    public ModeV2Util(List<Mode> modesList, boolean isProminentIngressEnabled) {
        mModesList = modesList;
        mIsProminentIngressEnabled = isProminentIngressEnabled;
        processModesListForV2();
    }

    public List<Mode> getModesV2List() {
        return mModesList;
    }

    /**
     * Method which re orders the mode list based on the configured mode order
     */
    private void processModesListForV2() {
        List<String> modesIdList;
        // Prominent ingress selects a separate configured order, so the same modes can come out in
        // a different sequence.
        final boolean isProminentIngress = mIsProminentIngressEnabled;
        if (isProminentIngress) {
            modesIdList = ModesConfigProviderV2.getProminentIngressModesOrderList();
        } else {
            modesIdList = ModesConfigProviderV2.getModesOrderList();
        }

        // Modes in configured order, without duplicates
        List<Mode> modesOrderV2List = new LinkedList<>();
        // Config ids with no matching mode are skipped, and modes the config doesn't name are
        // dropped. A mode named twice keeps its first position only.
        for (String modeId : modesIdList) {
            Mode mode = getModeFromModeId(modeId);
            if (mode != null && !modesOrderV2List.contains(mode)) {
                modesOrderV2List.add(mode);
            }
        }
        // Overrides run after ordering, so a mode can only override modes that made it into the
        // ordered list.
        removeOverrideMode(modesOrderV2List);
        mModesList = modesOrderV2List;
    }

    /**
     * Loop through the modes list, when we encounter the mode with override id set on them, find its index and remove those from the list
     * All overriden modes disappear and they doest come into the picture at all even behind the scenes
     *
     * @param modes list of modes
     */
    private void removeOverrideMode(final List<Mode> modes) {
        for (int ctr = 0; ctr < modes.size(); ctr++) {
            Mode mode = modes.get(ctr);
            if (!TextUtils.isEmpty(mode.getOverrideId())) {
                String id = mode.getOverrideId();
                // Walks backwards so that removals don't shift indices the loop has yet to visit.
                // All matches are removed, not just the first.
                for (int i = modes.size() - 1; i >= 0; i--) {
                    if (id.equals(modes.get(i).getModeId())) {
                        modes.remove(i);
                        if (i <= ctr) {
                            ctr--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the mode with the given id
     *
     * @param modeId the modeId to look up
     * @return Mode object of based on modeid, or null if none matches
     */
    private Mode getModeFromModeId(String modeId) {
        // Returns the first match. modeId must be non-null, since equals() is called on it.
        Iterator<Mode> iterator = mModesList.iterator();
        while (iterator.hasNext()) {
            Mode mode = iterator.next();
            if (modeId.equals(mode.getModeId())) {
                return mode;
            }
        }
        return null;
    }

}
