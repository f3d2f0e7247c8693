/*
 * Builds the main-menu card for a drawer-hosted pager and ties it to that pager's page changes.
 * onCreateView inflates the layout. Only when the activity's GNO drawer is a WonderlandDrawer does
 * it give the layout to a TwoLevelNavMenuListController, register a page listener, add a touch
 * listener and subscribe to skin changes; otherwise it returns null. applySkinResources repaints
 * the header bar from the current skin, once at creation and again on each skin change.
 * onDestroyView removes the page and skin listeners that onCreateView added.
 */
package com.amazon.mShop.wonderland;

import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.LegacyGNODrawer;
import com.amazon.mShop.gno.TwoLevelNavMenuListController;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigManager;

/**
 * Fragment containing the Main Menu.
 */
public class MainMenuFragment extends Fragment {

    public static final String TAG = MainMenuFragment.class.getSimpleName();
    /**
     * Stays null until the wonderland branch of onCreateView finds it, so applySkinResources does
     * nothing before then.
     */
    private View mNewDrawerBackBarView;
    /**
     * The pager and listener are kept so onDestroyView can remove the exact listener from the
     * exact pager it was added to.
     */
    private WonderlandViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    private SkinConfigListener mSkinConfigListener = new SkinConfigListener() {
        @Override
        public void skinConfigChanged(SkinConfig skinConfig) {
            applySkinResources();
        }
    };

    public static MainMenuFragment newInstance() {
        MainMenuFragment fragment = new MainMenuFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View navMenu = inflater.inflate(R.layout.wnd_exp_nav_menu_card, container, false);
        // Casts the host activity, so this fragment can only be hosted by an AmazonActivity.
        final AmazonActivity amazonActivity = (AmazonActivity) getActivity();
        if (amazonActivity.getGNODrawer() instanceof WonderlandDrawer) {
            WonderlandDrawer drawer = (WonderlandDrawer) amazonActivity.getGNODrawer();
            final WonderlandViewPager viewPager = drawer.getWonderlandViewPager();
            drawer.setNavMenuListController(new TwoLevelNavMenuListController(amazonActivity,
                    (TouchInterceptingFrameLayout)navMenu, LegacyGNODrawer.getGNOItemAdapter(), drawer));
            // The layout root must be a TouchInterceptingFrameLayout; the controller above relies
            // on the same cast.
            final TouchInterceptingFrameLayout interceptingLayout = (TouchInterceptingFrameLayout) navMenu;
            mViewPager = viewPager;
            mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Page 0 is the main menu. On any other page, for example position 1, the
                    // layout intercepts every touch so its children don't react, and it hides
                    // itself and its descendants from accessibility services.
                    boolean isMainMenuIndex = (position == 0);
                    interceptingLayout.setShouldInterceptTouch(!isMainMenuIndex);
                    // setImportantForAccessibility is only called on API level 16 and above.
                    if (Build.VERSION.SDK_INT >= 16) {
                        interceptingLayout.setImportantForAccessibility(
                            isMainMenuIndex ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                        );
                    }
                }
            };
            viewPager.addOnPageChangeListener(mPageChangeListener);
            // Touches that reach the card itself, including every touch intercepted on other
            // pages, move the pager back to page 0 and are consumed.
            navMenu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    viewPager.setCurrentItem(0);
                    return true;
                }
            });
            mNewDrawerBackBarView = navMenu.findViewById(R.id.wnd_gno_new_drawer_item_header_bar);
            // Applied once here so the header matches the current skin before any change event
            // arrives.
            applySkinResources();
            SkinConfigManager.getInstance().addSkinConfigListener(mSkinConfigListener);
        } else {
            // Without a wonderland drawer no listeners are registered and the fragment has no
            // view.
            navMenu = null;
        }

        return navMenu;
    }

    private void applySkinResources()
    {
        if (mNewDrawerBackBarView != null) {
            mNewDrawerBackBarView.setBackgroundResource(SkinConfigManager.getInstance()
                    .getSkinConfig().getWonderlandSubmenuHeaderResId());
            mNewDrawerBackBarView.invalidate();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered here so skin changes stop repainting a view that is being destroyed.
        SkinConfigManager.getInstance().removeSkinConfigListener(mSkinConfigListener);
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        // Cleared so a later onCreateView starts fresh and registers a new listener.
        mViewPager = null;
        mPageChangeListener = null;
        super.onDestroyView();
    }
}
