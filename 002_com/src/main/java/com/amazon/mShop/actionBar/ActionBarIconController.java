package com.amazon.mShop.actionBar;

/**
 * Interface that controls the ACTION_BAR_SEARCH icon.
 */
public interface ActionBarIconController {

    /**
     * @return  true if the ACTION_BAR_SEARCH should be fade or not
     */
    public boolean isActionBarSearchIconFadeable();

}
