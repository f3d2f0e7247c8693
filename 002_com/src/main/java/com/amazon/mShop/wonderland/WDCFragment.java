package com.amazon.mShop.wonderland;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.chrome.ChromeShopkitModule;

import javax.inject.Inject;

/**
 * Shows the Wonderland dynamic content (WDC), the current campaign's cards, in a pager of its
 * own; it shows nothing while the campaign has no card.
 */
public class WDCFragment extends Fragment {

    @Inject
    WonderlandDataManager mWonderlandDataManager;

    public WDCFragment() {
        // As in WonderlandCardFragment, injected here so a fragment the system makes again is
        // injected too.
        ChromeShopkitModule.getSubcomponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mWonderlandDataManager.getWonderlandCampaign().getCards().isEmpty()) {
            return null;
        }
        FragmentWonderlandViewPager pager = new FragmentWonderlandViewPager(inflater.getContext());
        pager.setId(View.generateViewId());
        pager.setFragmentManager(getChildFragmentManager());
        return pager;
    }
}
