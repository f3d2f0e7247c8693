/*
 * Builds a tab strip bound to the mode view pager and gives each tab a custom view with a mode
 * label and icon. The active tab's label is bold and black, and the others are regular and
 * inactive-coloured. The constructor links the tabs to the pager, fills in their views, adds a
 * selection listener that restyles labels, and scrolls once to the starting tab after the first
 * layout. Every scroll records its index in a static field. When camera permission is held,
 * onDestroy saves that index as the sticky mode.
 */
package com.amazon.vsearch.v2.prominentIngress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import com.google.android.material.tabs.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a9.cameralibrary.util.PermissionUtils;
import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.ModesManager;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.util.ModesPreference;
import com.amazon.vsearch.util.BaseLabelPresenter;
import com.amazon.vsearch.v2.LockableViewPager;
import com.amazon.vsearch.v2.ModesActivity2;

import java.util.List;

public class ProminentIngressTabsLabelPresenter extends BaseLabelPresenter
{

    private Context mContext;
    /**
     * Static, so every instance shares one value. scrollNameList updates it and onDestroy persists
     * it.
     */
    private static int LAST_VISITED_MODE_INDEX = 0;
    private final TabLayout mModeTabListView;
    private final LinearLayout mModeTabListViewContainer;
    private final ModesManager mModesManager;
    /**
     * This list and mModeIDList are read by tab index, so each needs at least as many entries as
     * the pager has pages, or setUpTabs throws IndexOutOfBoundsException.
     */
    private final List<String> mModeLabelList;
    private final List<String> mModeIDList;
    
    public ProminentIngressTabsLabelPresenter( final Activity activity, final ModesManager modesManager, final List<String> modesLabelList, final List<String> modesIDList, final int modeTabIndex )
    {
        this.mContext = activity;
        this.mModesManager = modesManager;
        this.mModeLabelList = modesLabelList;
        this.mModeIDList = modesIDList;
        final LockableViewPager lockableViewPager = (LockableViewPager)activity.findViewById( R.id.mode_pager );
        mModeTabListViewContainer = (LinearLayout)activity.findViewById( R.id.prominent_ingress_tabs_label_list_container );
        mModeTabListView = (TabLayout) activity.findViewById( R.id.prominent_ingress_tabs_label_list );
        // setupWithViewPager creates one tab per pager page, and setUpTabs loops over that tab
        // count, so this call must come first.
        mModeTabListView.setupWithViewPager( lockableViewPager );
        mModeTabListView.setVisibility( View.VISIBLE );
        setUpTabs( modeTabIndex );
        setUpTabListener();
        // Tab widths are not known before the first layout pass, so the initial scroll waits for
        // it. The listener removes itself, so the scroll and the menu-displayed metric happen only
        // once.
        mModeTabListView.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                scrollNameList( modeTabIndex );
                mModeTabListView.getViewTreeObserver().removeOnGlobalLayoutListener( this );
                ModesMetrics.getInstance().logModesMenuDisplayed();
            }
        } );
    }

    private void setUpTabs( int activeModeIndex )
    {
        for ( int i = 0; i < mModeTabListView.getTabCount(); i++ )
        {
            // Inflated without a parent, and then attached through setCustomView below.
            final LinearLayout tab = (LinearLayout) LayoutInflater.from( mContext ).inflate( R.layout.prominent_mode_label_item, null );
            final TextView tab_label = (TextView) tab.findViewById( R.id.prominent_mode_label );
            final ImageView tab_icon = (ImageView) tab.findViewById( R.id.prominent_mode_image );
            tab_label.setText( mModeLabelList.get( i ) );  
            // Below API 23 the Resources.getColor overload is used, and ContextCompat otherwise.
            // Every tab starts in the inactive colour and only the active one is restyled.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
            {
                tab_label.setTextColor(mContext.getResources().getColor( R.color.prominent_ingress_inactive_mode_color ) ); 
            }
            else
            {
                tab_label.setTextColor( ContextCompat.getColor( mContext, R.color.prominent_ingress_inactive_mode_color ) );
            }
            final int drawableID = ProminentIngressModeImageUtil.getProminentIngressModeImage( mModeIDList.get( i ) );
            tab_icon.setBackgroundResource( drawableID ); 
            // For example, with four tabs and activeModeIndex 2, only tab 2 becomes bold black. An
            // index outside 0..count-1 highlights no tab.
            if ( i == activeModeIndex )
            {
                tab_label.setTypeface( Typeface.DEFAULT_BOLD );
                if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
                {
                    tab_label.setTextColor(mContext.getResources().getColor( R.color.amznBlack ) ); 
                }
                else
                {
                    tab_label.setTextColor( ContextCompat.getColor( mContext, R.color.amznBlack ) );
                }
            }            
            mModeTabListView.getTabAt( i ).setCustomView( tab );            
        }
    }
    private void setUpTabListener()
    {
        // The pager link already switches pages on selection, so this listener only swaps the
        // label styling. Reselecting a tab changes nothing.
        mModeTabListView.addOnTabSelectedListener( new TabLayout.OnTabSelectedListener()
        {

            @Override
            public void onTabSelected( final TabLayout.Tab tab )
            {
                // Relies on every tab having been given its custom view in setUpTabs.
                final TextView tab_label = (TextView) tab.getCustomView().findViewById( R.id.prominent_mode_label );
                tab_label.setTypeface( Typeface.DEFAULT_BOLD );
                if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
                {
                    tab_label.setTextColor(mContext.getResources().getColor( R.color.amznBlack ) ); 
                }
                else
                {
                    tab_label.setTextColor( ContextCompat.getColor( mContext, R.color.amznBlack ) );
                }   
            }

            @Override
            public void onTabUnselected( final TabLayout.Tab tab )
            {
                final TextView tab_label = (TextView) tab.getCustomView().findViewById( R.id.prominent_mode_label );
                tab_label.setTypeface( Typeface.DEFAULT );
                if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
                {
                    tab_label.setTextColor(mContext.getResources().getColor( R.color.prominent_ingress_inactive_mode_color ) ); 
                }
                else
                {
                    tab_label.setTextColor( ContextCompat.getColor( mContext, R.color.prominent_ingress_inactive_mode_color ) );
                }
            }

            @Override
            public void onTabReselected( final TabLayout.Tab tab )
            {
            }
        } );
    }

    @Override
    public void setActive( final int activeItem )
    {
        // Moves the strip to the given tab and records it as the last visited mode.
        scrollNameList( activeItem );
    }

    @Override
    public void onPagerScrolled( final int dx )
    {
    }

    @Override
    public boolean touchInside( final float y, final int viewHeight )
    {
        // Never claims a touch, whatever the coordinates are.
        return false;
    }

    @Override
    public void touchDown( final float x )
    {
    }

    @Override
    public void touchUp( final float x )
    {
    }

    @Override
    public void onDestroy()
    {
        // Casting mContext requires the constructor's activity to be a ModesActivity2. The sticky
        // mode is saved only while camera permission is granted.
        if ( mModeTabListView != null && PermissionUtils.hasCameraPermissions( (ModesActivity2)mContext ) )
        {
            ModesPreference.setProminentIngressStickyMode( mContext, LAST_VISITED_MODE_INDEX );
        }
    }

    @Override
    public void showModesLabel( boolean showModesLabel )
    {
        if ( mModeTabListViewContainer != null )
        {
            // GONE rather than INVISIBLE, so the hidden strip frees its layout space.
            mModeTabListViewContainer.setVisibility( showModesLabel ? View.VISIBLE : View.GONE );
        }
    }

    // private methods
    private void scrollNameList( final int activeItem )
    {
        // mModeTabListView comes from findViewById, so it is null only when the layout lacks that
        // view. In that case the modes manager scrolls its own label instead.
        if ( mModeTabListView != null )
        {
            // An offset of 0 places the indicator exactly on the tab, and true also updates the
            // selected tab text.
            mModeTabListView.setScrollPosition( activeItem, 0, true );
        }
        else
        {
            mModesManager.scrollModeLabel();
        }
        // Recorded in both branches, so onDestroy saves the latest requested index.
        LAST_VISITED_MODE_INDEX = activeItem;
    }

    @Override
    protected View getLabelView() {
        // Returns the whole container rather than only the TabLayout.
        return mModeTabListViewContainer;
    }
}
