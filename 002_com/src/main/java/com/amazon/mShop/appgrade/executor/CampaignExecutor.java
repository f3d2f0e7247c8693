package com.amazon.mShop.appgrade.executor;

import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.ui.ControllerProvider;

/**
 * Runs the campaigns of one campaign type and gives the controller of the command it showed last.
 */
public interface CampaignExecutor extends ControllerProvider {

    /**
     * @return true when a command of the campaign was started.
     */
    boolean execute(Campaign campaign);

    void cancelLastCommand();
}
