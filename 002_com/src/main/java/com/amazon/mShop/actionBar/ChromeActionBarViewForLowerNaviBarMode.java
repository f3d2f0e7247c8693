/*
 * Builds the action bar used alongside a lower navigation bar by adding views to the parent bar
 * and toggling their visibility. onFinishInflate inflates two views from stubs: a styled search
 * bar with voice setup, only when the activity is in gateway context at that moment, and a back
 * button in every case. It also sets the home logo's padding and position. Each
 * updateActionBarItem call then shows or hides the search bar, search icon and back button by
 * whether the activity has a lower navi bar. It then delegates to the parent and locks or unlocks
 * the drawer by the burger's final visibility. Click metrics and the logo pick their dark variants
 * from the same dark-action-bar flag.
 */
package com.amazon.mShop.actionBar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.amazon.mShop.chrome.actionbar.ChromeActionBarView;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarUtil;
import com.amazon.mShop.lowerNaviBar.NaviBarView;
import com.amazon.mShop.lowerNaviBar.R;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.display.SearchBarStyle;
import com.amazon.retailsearch.android.ui.SearchBarStyleUtils;

/**
 * A widget that replaces ChromeActionBarView when the lower navigation bar is in use.
 */

public class ChromeActionBarViewForLowerNaviBarMode extends ChromeActionBarView {

    /**
     * Stays null unless the activity was in gateway context during onFinishInflate, so every later
     * use null-checks it.
     */
    private View mSearchBarForLowerNaviBarMode; //The search bar shown while the lower navi bar is shown.
    /**
     * Inflated once in onFinishInflate; its visibility is always the opposite of the lower navi
     * bar's presence.
     */
    private View mBackButtonForLowerNaviBarMode; //The back button shown while the lower navi bar is not shown.


    public ChromeActionBarViewForLowerNaviBarMode(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Resources resources = getResources();
        // Read only once here, so a search bar exists only if the view was inflated in gateway
        // context; a later change of context never creates one.
        boolean isGatewayContext = WebUtils.isGatewayContext(mAmazonActivity);

        // Inflate the search bar by stub, and style it dynamically
        if (isGatewayContext) {
            // A ViewStub can be inflated only once and is replaced by its layout, which is why
            // this happens only during onFinishInflate.
            ViewStub actionBarSearchBarStub = (ViewStub) findViewById(R.id.action_bar_search_bar_stub);
            actionBarSearchBarStub.setLayoutResource(R.layout.action_bar_search_bar_for_lower_navi_bar_mode);
            mSearchBarForLowerNaviBarMode =  actionBarSearchBarStub.inflate();

            final ViewGroup rsSearchPlate = (ViewGroup) mSearchBarForLowerNaviBarMode.findViewById(R.id.rs_search_plate);
            final EditText rsSearchText = (EditText) mSearchBarForLowerNaviBarMode.findViewById(R.id.rs_search_src_text);

            // If either id is missing, styling and voice setup are skipped, but the inflated bar
            // is still shown and hidden by updateActionBarItem.
            if (rsSearchPlate != null && rsSearchText != null) {
                // Apply the gateway style to the search plate and its text field.
                SearchBarStyleUtils.styleSearchBar(getGatewaySearchBarStyle(), rsSearchPlate, rsSearchText, getContext());

                //Setting up voice service on the rs search bar
                VoiceAssistantService voiceService = ShopKitProvider.getService(VoiceAssistantService.class);
                // Casting the inflated root to ViewGroup assumes the search bar layout's root is a
                // ViewGroup.
                voiceService.setupSearchBar(mAmazonActivity, (ViewGroup) mSearchBarForLowerNaviBarMode, "HomeSearchBar", true);
            }
        }

        //Set home logo paddings.
        int topPadding = mActionBarHome.getPaddingTop();
        // Keeps the vertical paddings from the layout and replaces only the horizontal ones with
        // dimension resources.
        int bottomPadding = mActionBarHome.getPaddingBottom();
        int leftPadding = resources.getDimensionPixelOffset(R.dimen.action_bar_home_padding_left);
        int rightPadding = resources.getDimensionPixelOffset(R.dimen.action_bar_home_padding_right);
        mActionBarHome.setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
        // Initial placement depends only on gateway context; updateActionBarItem recomputes it
        // once lower navi bar presence is known.
        setHomeLogoPosition(isGatewayContext);
        // The logo and background are chosen only by the dark-action-bar flag, so passing null has
        // no effect on the result.
        updateActionBarHomeLogo(null);

        // Inflate the back button by stub
        ViewStub actionBarBackButtonStub = (ViewStub) findViewById(R.id.action_bar_back_button_stub);
        // The dark layout is used when the dark action bar is on, and the light layout otherwise.
        actionBarBackButtonStub.setLayoutResource(LowerNaviBarUtil.useDarkActionBar() ?
                R.layout.dark_action_bar_back_button_for_lower_navi_bar_mode :
                R.layout.action_bar_back_button_for_lower_navi_bar_mode);
        mBackButtonForLowerNaviBarMode = actionBarBackButtonStub.inflate();

        mBackButtonForLowerNaviBarMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fake a back key press
                KeyEvent goBackKeyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                // Sends a full down-then-up back key pair through the activity's dispatch, so the
                // activity handles it as a complete back key press.
                mAmazonActivity.dispatchKeyEvent(goBackKeyDown);
                KeyEvent goBackKeyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                mAmazonActivity.dispatchKeyEvent(goBackKeyUp);

                // The metric is logged after the back dispatch, with a label that depends on the
                // dark flag.
                logRefMarkerForActionBarBack();
            }
        });
    }

    @Override
    protected void updateActionBarItem(View lastOnScreenWidget) {

        // Refers to the lower navi bar, not to this action bar or its search bar.
        boolean visible = NaviBarView.hasLowerNaviBar(mAmazonActivity);

        // When the search bar is visible, the search icon in the ChromeActionBarView should be gone.
        boolean hideSearchIconWhenSearchBoxIsVisible = (mSearchBarForLowerNaviBarMode != null && visible);

        // With lower chrome, burger is invisible
        mActionBarBurger.setVisibility(View.GONE);
        // On the gateway page with the lower navi bar, the logo is aligned to the left, otherwise it is centered.
        final boolean alignHomeLogoLeft = visible &&
                WebUtils.isGatewayContext(mAmazonActivity);
        // Example: gateway page with lower navi bar aligns the logo left; gateway without lower
        // navi bar, or any non-gateway page, centers it.
        setHomeLogoPosition(alignHomeLogoLeft);

        // The home logo is always visible.
        mActionBarHomeLogo.setVisibility(View.VISIBLE);

        // The search bar, when it exists, is shown exactly when the lower navi bar is present.
        if (mSearchBarForLowerNaviBarMode != null) {
            mSearchBarForLowerNaviBarMode.setVisibility(visible ? View.VISIBLE : View.GONE);
        }//When the lower navi bar is invisible, we will use search icon

        // Example: a non-gateway page with a lower navi bar has no search bar, so the icon stays
        // visible unless the activity marks it fadeable.
        if (hideSearchIconWhenSearchBoxIsVisible ||
                mAmazonActivity.isActionBarSearchIconFadeable()) {
            mActionBarSearch.setVisibility(View.GONE);
        } else {
            mActionBarSearch.setVisibility(View.VISIBLE);
        }

        // The cart icon is always visible.
        mActionBarCart.setVisibility(View.VISIBLE);

        // Shown only when there is no lower navi bar, so back navigation is still reachable from
        // the action bar.
        if (mBackButtonForLowerNaviBarMode != null) {// Back button will only be visible when lower navi bar is not visible
            mBackButtonForLowerNaviBarMode.setVisibility(visible ? View.GONE: View.VISIBLE);
        }
        // The parent runs after these visibility choices, so the burger check below reads whatever
        // visibility the parent leaves.
        super.updateActionBarItem(lastOnScreenWidget);

        // Lock or unlock GNO drawer based on if Burger is on screen.
        if (mActionBarBurger.getVisibility() == View.VISIBLE){
            // The drawer is usable only while the burger is on screen; otherwise it is locked.
            mAmazonActivity.getGNODrawer().unlock();
        } else {
            mAmazonActivity.getGNODrawer().lock(false);
        }
    }

    @Override
    protected void onlyShowHomeLogo() {
        // After the parent hides its own items, the two views this class adds are hidden too,
        // leaving only the home logo.
        super.onlyShowHomeLogo();

        if (mSearchBarForLowerNaviBarMode != null) {
            mSearchBarForLowerNaviBarMode.setVisibility(GONE);
        }

        if (mBackButtonForLowerNaviBarMode != null) {
            mBackButtonForLowerNaviBarMode.setVisibility(GONE);
        }
    }

    @Override
    protected void logRefMarkerForActionBarHome() {
        // Each click metric uses a label with a Dark variant when the dark action bar is on; the
        // search and cart overrides follow the same pattern.
        final String homeClickLabel = LowerNaviBarUtil.useDarkActionBar() ? "ActionBarHomeDark" :
                "ActionBarHome";
        LowerNaviBarUtil.logMetric(mAmazonActivity, homeClickLabel);
    }

    @Override
    protected void logRefMarkerForActionBarSearch() {
        final String searchClickLabel = LowerNaviBarUtil.useDarkActionBar() ? "ActionBarSearchDark" :
                "ActionBarSearch";
        LowerNaviBarUtil.logMetric(mAmazonActivity, searchClickLabel);
    }

    @Override
    protected void logRefMarkerForActionBarCart() {
        final String cartClickLabel = LowerNaviBarUtil.useDarkActionBar() ? "ActionBarCartDark" :
                "ActionBarCart";
        LowerNaviBarUtil.logMetric(mAmazonActivity, cartClickLabel);
    }

    @Override
    protected void showAllActionBarItems() {
        //Intentionally does nothing
    }

    /**
     * @return the search bar style used on the gateway page
     */
    private SearchBarStyle getGatewaySearchBarStyle() {
        // Creates a new style on each call; it holds resource ids only, which styleSearchBar
        // resolves against the given context.
        SearchBarStyle gatewaySearchBarStyle = new SearchBarStyle();
        gatewaySearchBarStyle.setMarginLeftDimenId(R.dimen.gateway_search_bar_margin_left);
        gatewaySearchBarStyle.setMarginTopDimenId(R.dimen.gateway_search_bar_margin_top);
        gatewaySearchBarStyle.setMarginRightDimenId(R.dimen.gateway_search_bar_margin_right);
        gatewaySearchBarStyle.setMarginBottomDimenId(R.dimen.gateway_search_bar_margin_bottom);
        gatewaySearchBarStyle.setTextPaddingTopDimenId(R.dimen.gateway_search_bar_text_padding_top);
        gatewaySearchBarStyle.setTextPaddingBottomDimenId(R.dimen.gateway_search_bar_text_padding_bottom);
        gatewaySearchBarStyle.setSearchIconPaddingDimenId(R.dimen.gateway_search_bar_icon_padding);
        gatewaySearchBarStyle.setContainerBackgroundColorId(R.color.gateway_search_bar_container_bg_color);
        gatewaySearchBarStyle.setTextSizeDimenId(R.dimen.gateway_search_bar_text_size);
        return gatewaySearchBarStyle;
    }

    private void logRefMarkerForActionBarBack() {
        final String label = LowerNaviBarUtil.useDarkActionBar() ?
                "LowerNaviBarBackButtonDark" : "LowerNaviBarBackButton";
        LowerNaviBarUtil.logMetric(mAmazonActivity, label);
    }

    /**
     * Dark mode gets a transparent background and the dark logo; otherwise a rounded selector
     * background and the standard logo.
     */
    private void updateActionBarHomeLogo(final User user) {
        if (LowerNaviBarUtil.useDarkActionBar()) {
            mActionBarHome.setBackgroundColor(getResources().getColor(R.color.transparent));
            BitmapUtil.setImageResource(mActionBarHomeLogo, R.drawable.action_bar_amazon_logo_small_dark);
        } else {
            mActionBarHome.setBackgroundResource(R.drawable.action_bar_icon_round_corner_selector);
            BitmapUtil.setImageResource(mActionBarHomeLogo, R.drawable.action_bar_amazon_logo_small);
        }
    }

    /**
     * Mutates the existing layout params in place and sets both rules every time; a value of 0
     * clears the opposite rule so the two never combine.
     */
    private void setHomeLogoPosition(boolean alignLogoLeft) {
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mActionBarHome.getLayoutParams();
        if (alignLogoLeft) {
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        } else {
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        }
    }

    /**
     * Sign-in, sign-out and user updates all refresh the logo through the same method.
     */
    @Override
    public void userSignedIn(User user) {
        updateActionBarHomeLogo(user);
    }

    @Override
    public void userSignedOut() {
        updateActionBarHomeLogo(null);
    }

    @Override
    public void userUpdated(User user) {
        updateActionBarHomeLogo(user);
    }

    @Override
    public void updateActionBarLogo() {
        // Reads the current user only to pass it on; the logo choice still depends on the dark
        // flag.
        final User user = User.getUser();
        updateActionBarHomeLogo(user);
    }

}
