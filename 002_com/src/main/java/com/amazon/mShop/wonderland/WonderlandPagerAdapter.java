package com.amazon.mShop.wonderland;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of the Wonderland drawer: the main menu first, then one page for each card of the
 * current campaign.
 */
public class WonderlandPagerAdapter extends FragmentStatePagerAdapter {
    private final WonderlandDataManager mWonderlandDataManager;

    public WonderlandPagerAdapter(FragmentManager fragmentManager, WonderlandDataManager wonderlandDataManager) {
        super(fragmentManager);
        mWonderlandDataManager = wonderlandDataManager;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return MainMenuFragment.newInstance();
        }
        return WonderlandCardFragment.newInstance(position - 1);
    }

    @Override
    public int getCount() {
        return 1 + mWonderlandDataManager.getWonderlandCampaign().getCards().size();
    }

    /**
     * The cards may change while the pager shows them, so every page is made again on a change.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
