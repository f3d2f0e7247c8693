package com.amazon.mShop.wonderland;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;

import com.amazon.mShop.chrome.ChromeShopkitModule;

import javax.inject.Inject;

/**
 * A pager of the current campaign's Wonderland cards, and nothing else, for a fragment that shows
 * them outside the drawer (see {@link WDCFragment}). It follows the data manager's changes of the
 * cards while it is attached.
 */
public class FragmentWonderlandViewPager extends ViewPager
        implements WonderlandDataManager.OnWonderlandDataChangeListener {

    @Inject
    WonderlandDataManager mWonderlandDataManager;

    public FragmentWonderlandViewPager(Context context) {
        this(context, null);
    }

    public FragmentWonderlandViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ChromeShopkitModule.getSubcomponent().inject(this);
    }

    /**
     * Shows the cards through the given fragment manager, one card fragment a page.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return WonderlandCardFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return mWonderlandDataManager.getWonderlandCampaign().getCards().size();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mWonderlandDataManager.addDataChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mWonderlandDataManager.removeDataChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void beforeWonderlandDataChange() {
    }

    @Override
    public void onWonderlandDataChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onWonderlandDataFailed() {
    }
}
