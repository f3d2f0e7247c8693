package com.amazon.mShop.gno;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.about.AppInfoUtil;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.navigation.NavigationService;
import com.amazon.mShop.util.ResourcesUtils;

import javax.inject.Inject;

/**
 * Represents a two level GNO drawer.
 */
public class GNOTwoLevelDrawer extends LegacyGNODrawer {
    /**
     * The count of secret egg clicks; every fifth click opens the app info page.
     */
    private static int sSecretEggClickTimes = 0;

    /**
     * The container of the menu.
     */
    private final ViewGroup mMenuContainer;

    /**
     * The first level menu.
     */
    private final View mFirstLevelMenu;

    /**
     * The second level menu.
     */
    private final View mSecondLevelMenu;

    /**
     * The Go Back button.
     */
    private final TextView mGoBackButton;

    /**
     * The header of the second level menu.
     */
    private final TextView mHeaderText;

    /**
     * The list view for the second level menu.
     */
    private final ListView mSecondLevelListView;

    /**
     * The second level adapter.
     */
    private GNOItemAdapter secondLevelAdapter;

    /**
     * Text view shows the public information of the app: version number, build number, and
     * secret gear.
     */
    private final TextView mLegalInfoTextView;

    private final String mCurrentContentType;

    /**
     * Filled by the chrome subcomponent's members injector.
     */
    @Inject
    NavigationService mNavigationService;

    /**
     * This is held per drawer together with secondLevelAdapter, so each drawer instance keeps its
     * own cached group id and adapter.
     */
    private String currentSecondLevelMenuId;

    /**
     * Constructor.
     */
    public GNOTwoLevelDrawer(final AmazonActivity amazonActivity) {
        super(amazonActivity);
        mMenuContainer = (ViewGroup) mDrawer.findViewById(R.id.gno_menu_container);
        mFirstLevelMenu = mDrawer.findViewById(R.id.gno_menu_first_level);
        mSecondLevelMenu = mDrawer.findViewById(R.id.gno_menu_second_level);
        mGoBackButton = (TextView) mSecondLevelMenu.findViewById(R.id.gno_go_back_button);
        mHeaderText = (TextView) mSecondLevelMenu.findViewById(R.id.gno_second_level_header);
        mSecondLevelListView = (ListView) mDrawer.findViewById(R.id.gno_second_level_drawer_list);

        mGoBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goBack(true);
                // Re-enabled by drillDownTo, so taps after going back do nothing until the next
                // drill-down.
                mGoBackButton.setEnabled(false);
            }
        });

        mSecondLevelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                    final long id) {
                AmazonActivity callingActivity = AmazonActivity.getTopMostBaseActivity();
                if (callingActivity != null) {
                    GNODrawerItem item = (GNODrawerItem) parent.getItemAtPosition(position);
                    // The item gets the topmost activity, not the activity that built this drawer.
                    item.onClick(AmazonActivity.getTopMostBaseActivity(), GNOTwoLevelDrawer.this);
                }
            }
        });

        addListener(new SimpleGNODrawerListener() {

            @Override
            public void onDrawerClosed(GNODrawer drawer) {
                goBack(false);
            }
        });

        mLegalInfoTextView = (TextView) mDrawer.findViewById(R.id.gno_version_info);
        mLegalInfoTextView.setText(String.format("%s\t%s", AppInfoUtil.getVersionInfo(amazonActivity), AppInfoUtil.getBuildInfo(amazonActivity)));
        mLegalInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sSecretEggClickTimes++;
                // The counter is static, so clicks from earlier drawers also count. For example,
                // three clicks in one activity and two more in the next open the app info page.
                if (sSecretEggClickTimes % 5 == 0) {
                    AppNavigator.navigate(amazonActivity, AppNavigator.Target.app_info);
                }
            }
        });

        // This is captured once, so the back-button ref marker always uses the content type at
        // construction.
        mCurrentContentType = amazonActivity.getContentType();

        // Swallow all incoming touch events on the menu container
        // so that they will not propagate down to the content view.
        mMenuContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the event.
                return true;
            }
        });
    }

    @Override
    protected void initDrawer(final AmazonActivity amazonActivity) {
        mDrawer = (AmazonDrawerLayout) LayoutInflater.from(amazonActivity).inflate(
                R.layout.gno_new_menu_two_level_drawer, null);
    }

    @Override
    public void handleConfigurationChanged(Configuration newConfig) {
        // Version and build info are shown only in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLegalInfoTextView.setVisibility(View.VISIBLE);
        } else {
            mLegalInfoTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Drills down to a second level menu.
     *
     * @param group the second level group
     */
    void drillDownTo(final GNODrawerItemSecondLevelGroup group) {
        // A new adapter is built only when the group id changes; drilling into the same group
        // again reuses the cached adapter. The equals call requires a non-null id.
        if (!group.getId().equals(currentSecondLevelMenuId)) {
            currentSecondLevelMenuId = group.getId();
            secondLevelAdapter = new GNOItemAdapter(true);
            secondLevelAdapter.setItems(group.getChildren());
            secondLevelAdapter.setContext(mDrawer.getContext());
        }

        mGoBackButton.setEnabled(true);

        // The list must be set everytime.
        mSecondLevelListView.setAdapter(secondLevelAdapter);
        // Force the adapter to update its visible items
        secondLevelAdapter.updateVisibleItems();

        // An empty text falls back to the group's string resource.
        String headerTextString = group.getText();
        if (TextUtils.isEmpty(headerTextString)) {
            headerTextString = ResourcesUtils.getString(group.getTextId());
        }
        mHeaderText.setText(headerTextString);

        mSecondLevelListView.requestFocus();

        // Exit This by sliding to left
        Animation exitLeftAnimation = getExitLeftAnimation();
        // The exit animation starts before the view is set to GONE, so the first level still
        // animates out.
        mFirstLevelMenu.startAnimation(exitLeftAnimation);

        // disable the first level menu and enable and show second level menu
        mFirstLevelMenu.setVisibility(View.GONE);
        mSecondLevelMenu.setVisibility(View.VISIBLE);

        Animation enterRightAnimation = getEnterRightAnimation();
        mSecondLevelMenu.startAnimation(enterRightAnimation);

        // This raises the second level above the first so it draws on top during the slide.
        mDrawer.bringChildToFront(mSecondLevelMenu);
    }

    /**
     * Returns back to the first level menu, optionally with animation.
     */
    void goBack(boolean animated) {
        // second level menu is visible...
        if (mSecondLevelMenu.getVisibility() != View.GONE) {

            // ...move to top by enabling first level menu and disabling second level menu.
            mSecondLevelMenu.setVisibility(View.GONE);
            mFirstLevelMenu.setVisibility(View.VISIBLE);
            mDrawer.bringChildToFront(mFirstLevelMenu);

            // Closing the drawer calls this with false, so the menu jumps back to the first level
            // without animating.
            if (animated) {
                // todo: request list focus, not menu itself
                mFirstLevelMenu.requestFocus();

                Animation exitRightAnimation = getExitRightAnimation();
                mSecondLevelMenu.startAnimation(exitRightAnimation);

                Animation enterLeftAnimation = getEnterLeftAnimation();
                mFirstLevelMenu.startAnimation(enterLeftAnimation);
            }

            // This is logged on every return to the first level, including when the drawer closes
            // from the second level.
            AppChromeMetricsLogger.getInstance().logRefMarker("nav_m_bk", mCurrentContentType, true);
        }
    }

    public Animation getExitLeftAnimation() {
        // Exit This by sliding
        AnimationSet set = new AnimationSet(true);
        // Set the duration to something that looks good on devices of any speed
        set.setDuration(200);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        // Slide to Left Direction
        TranslateAnimation directionAnimation = new TranslateAnimation(
                /* fromXDelta */0, /* toXDelta */
                -getAnimationTranslationAmount(),
                /* fromYDelta */0, /* toYDelta */
                0

        );

        set.addAnimation(directionAnimation);
        return set;
    }

    public Animation getEnterRightAnimation() {
        // AnimationSet(true) makes each child use the set's interpolator.
        AnimationSet enterAnimationSet = new AnimationSet(true);
        enterAnimationSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // Entering fades in while sliding in from the right by one menu width.
        AlphaAnimation fadeAnimation = new AlphaAnimation(/* fromAlpha */0, /* toAlpha */1);
        enterAnimationSet.addAnimation(fadeAnimation);

        TranslateAnimation directionAnimation = new TranslateAnimation(
                /* fromXDelta */getAnimationTranslationAmount(), /* toXDelta */0, /* fromYDelta */
                0, /* toYDelta */
                0

        );
        enterAnimationSet.addAnimation(directionAnimation);
        // Duration set on the set applies to every child animation.
        enterAnimationSet.setDuration(200);
        return enterAnimationSet;
    }

    public Animation getExitRightAnimation() {
        // Exit This by sliding
        AnimationSet set = new AnimationSet(true);
        // Set the duration to something that looks good on devices of any speed
        set.setDuration(200);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        {
            // Only exit-right fades out; exit-left only slides.
            AlphaAnimation fadeAnimation = new AlphaAnimation(/* fromAlpha */1, /* toAlpha */0);
            set.addAnimation(fadeAnimation);
        }

        // Slide to Right Direction
        TranslateAnimation directionAnimation = new TranslateAnimation(
                /* fromXDelta */0, /* toXDelta */
                getAnimationTranslationAmount(),
                /* fromYDelta */0, /* toYDelta */
                0

        );

        set.addAnimation(directionAnimation);
        return set;
    }

    public Animation getEnterLeftAnimation() {
        // Enter This by sliding
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        {
            TranslateAnimation directionAnimation = new TranslateAnimation(
                    /* fromXDelta */-getAnimationTranslationAmount(), /* toXDelta */
                    0, /* fromYDelta */
                    0, /* toYDelta */
                    0

            );
            set.addAnimation(directionAnimation);
        }

        set.setDuration(200);
        return set;
    }

    /** Gets how much do we want to translate for animation */
    private int getAnimationTranslationAmount() {
        // The width is read when each animation is built. Before the first layout it is 0, so the
        // slides have no movement. For example, at a width of 600 px, exit-left moves from 0 to
        // -600.
        return mFirstLevelMenu.getWidth();
    }
}
