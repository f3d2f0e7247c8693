/*
 * Holds the buy now button's config, picking once per model the action-bar variant when the action
 * bar is enabled and the default variant otherwise. The constructor then publishes the model
 * through notifyUpdate.
 */
package com.amazon.mShop.contextualActions.buyNow.model;

import com.amazon.mShop.contextualActions.fabModels.FabBaseModel;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;

/**
 * This is the model for buy now fab.
 */
public class BuyNowFabModel extends FabBaseModel<BuyNowFabModel> {

    private BuyNowFabConfig mFabConfig =
        ContextualActionsWeblabUtil.isActionBarEnabled() ? new ActionBarBuyNowFabConfig() : new BuyNowFabConfig();

    public BuyNowFabModel() {
        super();
        // Field initializers run after super() returns, so mFabConfig is already set when
        // listeners receive this model.
        notifyUpdate(this);
    }

    public BuyNowFabConfig getFabConfig() {
        return mFabConfig;
    }

}
