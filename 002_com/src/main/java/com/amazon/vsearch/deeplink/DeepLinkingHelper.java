package com.amazon.vsearch.deeplink;

import com.amazon.vsearch.modes.Mode;
import com.amazon.vsearch.modes.listeners.DeepLinkingListener;

import java.util.List;

/**
 * DeepLinkingHelper is responsible for switching to the target mode if launching the app via
 * deep linking.
 */
public class DeepLinkingHelper {

    private DeepLinkingListener mActivity;

    public DeepLinkingHelper(DeepLinkingListener activity) {
        mActivity = activity;
    }

    /**
     * Displays the mode that has the mode fragment class.
     *
     * @param modesFragmentClassName
     *            - Modes Fragment class Name
     * @return success/failure
     */
    public boolean displayDeepLinkMode(String modesFragmentClassName) {
        boolean found = false;

        // May be null when the launching intent lacks this extra.
        String defaultProductSearModeName = mActivity.getIntent().getStringExtra("DefaultProductSearch");

        List<Mode> modesList = mActivity.getModesManager().getModesList(defaultProductSearModeName);
        List<Mode> invisibleModesList = mActivity.getModesManager().getInvisibleModesList();
        // Invisible modes go after the visible ones. A visible mode therefore wins when both
        // match.
        modesList.addAll(invisibleModesList);
        for (Mode mode : modesList) {
            String fragmentClassName = mode.getFragmentClassName();
            // Substring match: a short or partial name can match several modes, and the first one
            // shown wins.
            if (fragmentClassName.contains(modesFragmentClassName)) {
                mActivity.displayModeFragment(mode);
                found = true;
                break;
            }
        }
        return found;
    }
}
