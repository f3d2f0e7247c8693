package com.amazon.mShop.wonderland.model;

/**
 * The output of the wonderland service: the campaign to show.
 */
public class WonderlandOutput {
    private WonderlandCampaign campaign;

    public WonderlandCampaign getCampaign() {
        return campaign;
    }
}
