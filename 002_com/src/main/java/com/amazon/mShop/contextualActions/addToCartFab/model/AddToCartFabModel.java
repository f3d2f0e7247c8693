package com.amazon.mShop.contextualActions.addToCartFab.model;

import com.amazon.mShop.contextualActions.fabModels.FabBaseModel;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;

/** Model for displaying the add to cart FAB. */
public class AddToCartFabModel extends FabBaseModel<AddToCartFabModel> {
    private AddToCartFabConfig mFabConfig;

    public AddToCartFabModel() {
        super();

        // get treatment to determine if weblab is in action bar treatment
        mFabConfig = ContextualActionsWeblabUtil.isActionBarEnabled() ?
                new ActionBarAddToCartFabConfig() :
                new AddToCartFabConfig();

        // Runs after mFabConfig is assigned, so getFabConfig already returns the chosen config
        // when the update is sent.
        notifyUpdate(this);
    }

    public AddToCartFabConfig getFabConfig() {
        return mFabConfig;
    }
}
