package com.amazon.mShop.contextualActions.share;

import com.amazon.mShop.contextualActions.bases.FabBaseModel;

public class ShareFabModel extends FabBaseModel<ShareFabConfig> {
    // Only create config once as layout and margin will not change
    private static ShareFabConfig config = new ShareFabConfig();

    void prepareConfig() {
        // Every model instance pushes the same shared static config object.
        notifyUpdate(config);
    }
}
