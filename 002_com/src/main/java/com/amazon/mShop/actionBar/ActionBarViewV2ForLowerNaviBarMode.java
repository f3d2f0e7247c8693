/*
 * Adapts the V2 action bar to the mode with a lower navigation bar. onFinishInflate fills two view
 * stubs: a styled search bar with voice setup, only in gateway context, and a back button that is
 * inflated every time. updateActionBarItem and onlyShowHomeLogo then toggle those views against
 * the burger, search icon and cart, treating a null field as a view that was never inflated. The
 * home logo's image and background follow the dark-bar setting whenever a user event or
 * updateActionBarLogo fires, and its placement switches between centered and left-aligned. Ref
 * markers for home, search, cart and back get a Dark suffix when the dark action bar is in use.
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
 * The bar at the top of the screen.
 *
 */
public class ActionBarViewV2ForLowerNaviBarMode extends ActionBarViewV2 {

    /** The inflated search bar view for LowerNaviBar mode **/
    private View mSearchBarForLowerNaviBarMode;

    /** The inflated back button for LowerNaviBar mode **/
    private View mBackButtonForLowerNaviBarMode;

    public ActionBarViewV2ForLowerNaviBarMode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final Resources resources = getResources();
        // Only the gateway context gets the inline search bar, and the same flag decides whether
        // the home logo is moved to the left below.
        final boolean hasTopNav = WebUtils.isGatewayContext(mAmazonActivity);

        if (hasTopNav) {
            // The layout must be set before inflate(), and inflate() replaces the stub in the
            // hierarchy, so this lookup works only once per view instance.
            final ViewStub stub = (ViewStub) findViewById(R.id.action_bar_search_bar_stub);
            stub.setLayoutResource(R.layout.action_bar_search_bar_for_lower_navi_bar_mode);
            mSearchBarForLowerNaviBarMode = stub.inflate();
            final ViewGroup searchPlate = (ViewGroup) mSearchBarForLowerNaviBarMode.findViewById(R.id.rs_search_plate);
            final EditText searchSrcText = (EditText) mSearchBarForLowerNaviBarMode
                    .findViewById(R.id.rs_search_src_text);
            // If the inflated layout lacks either the plate or the text field, styling and voice
            // setup are skipped, but mSearchBarForLowerNaviBarMode stays set and is still toggled
            // later.
            if (searchPlate != null && searchSrcText != null) {
                SearchBarStyleUtils.styleSearchBar(getGatewaySearchBarStyle(), searchPlate, searchSrcText, getContext());
                final VoiceAssistantService voiceAssistantService = ShopKitProvider
                        .getService(VoiceAssistantService.class);
                // The whole inflated search bar container is handed to the voice service, not just
                // the text field.
                voiceAssistantService.setupSearchBar(mAmazonActivity, (ViewGroup) mSearchBarForLowerNaviBarMode,
                        "HomeSearchBar", true);
            }
        }

        // Top and bottom padding keep their layout values; only the horizontal padding is replaced
        // from dimension resources.
        final int paddingTop = mActionBarHome.getPaddingTop();
        final int paddingBottom = mActionBarHome.getPaddingBottom();
        final int paddingLeft = resources.getDimensionPixelOffset(R.dimen.action_bar_home_padding_left);
        final int paddingRight = resources.getDimensionPixelOffset(R.dimen.action_bar_home_padding_right);
        mActionBarHome.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        setHomeLogoPosition(hasTopNav);
        // The user argument is ignored by updateActionBarHomeLogo, so passing null here still
        // picks the logo from the dark-bar setting alone.
        updateActionBarHomeLogo(null);

        final ViewStub stub = (ViewStub) findViewById(R.id.action_bar_back_button_stub);
        // The back button layout is chosen by the same dark-bar flag as the logo and the ref
        // markers, so all three stay consistent.
        stub.setLayoutResource(LowerNaviBarUtil.useDarkActionBar()
                ? R.layout.dark_action_bar_back_button_for_lower_navi_bar_mode
                : R.layout.action_bar_back_button_for_lower_navi_bar_mode);
        mBackButtonForLowerNaviBarMode = stub.inflate();
        mBackButtonForLowerNaviBarMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full back press is sent as a DOWN followed by an UP event, so the activity's
                // normal key handling for back runs as if the hardware key were pressed.
                final KeyEvent event1 = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                mAmazonActivity.dispatchKeyEvent(event1);
                final KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                mAmazonActivity.dispatchKeyEvent(event2);
                logRefMarkerForActionBarBack();
            }
        });
    }

    @Override
    protected void updateActionBarItem(View view) {
        // In the search-icon rule below, the search bar only counts as shown when it was inflated
        // and the lower bar is present.
        final boolean showLowerNaviBar = NaviBarView.hasLowerNaviBar(mAmazonActivity);
        // The burger is hidden before the super call; the drawer check at the end reads its
        // visibility after super has run.
        mActionBarBurger.setVisibility(View.GONE);
        // The logo moves left only when both conditions hold; for example, with the lower bar
        // shown outside the gateway context, it stays centered.
        setHomeLogoPosition(showLowerNaviBar && WebUtils.isGatewayContext(mAmazonActivity));
        mActionBarHomeLogo.setVisibility(View.VISIBLE);
        if (mSearchBarForLowerNaviBarMode != null) {
            // The search bar and the back button are opposites: the search bar shows with the
            // lower bar and the back button shows without it.
            mSearchBarForLowerNaviBarMode.setVisibility(showLowerNaviBar ? View.VISIBLE : View.GONE);
        }
        // The search icon is hidden while the search bar is shown or when the icon is fadeable
        boolean hideSearchIcon = (mSearchBarForLowerNaviBarMode != null && showLowerNaviBar);
        // Example: search bar inflated, lower bar hidden and icon not fadeable gives false, so the
        // search icon stays visible.
        hideSearchIcon |= mAmazonActivity.isActionBarSearchIconFadeable();
        mActionBarSearch.setVisibility(hideSearchIcon ? View.GONE : View.VISIBLE);
        mActionBarCart.setVisibility(View.VISIBLE);
        if (mBackButtonForLowerNaviBarMode != null) {
            mBackButtonForLowerNaviBarMode.setVisibility(showLowerNaviBar ? View.GONE : View.VISIBLE);
        }
        // The superclass runs after this method's visibility choices, so any change it makes takes
        // precedence over them.
        super.updateActionBarItem(view);

        //lock drawer when there is no burger
        //unlock drawer when there is a burger
        if (mActionBarBurger.getVisibility() == View.VISIBLE) {
            // Because the burger was hidden first, the drawer ends up locked unless the superclass
            // call made the burger visible again.
            mAmazonActivity.getGNODrawer().unlock();
        } else {
            mAmazonActivity.getGNODrawer().lock(false);
        }
    }

    @Override
    public void showAllActionBarItems() {
        //OVERRIDE this function to do nothing. We handle show actionbar items with updateActionBarItem functions
    }

    @Override
    public void onlyShowHomeLogo() {
        // The search bar and back button added by this class are also hidden; the null checks
        // cover views that onFinishInflate did not inflate.
        super.onlyShowHomeLogo();
        if (mSearchBarForLowerNaviBarMode != null) {
            mSearchBarForLowerNaviBarMode.setVisibility(View.GONE);
        }
        if (mBackButtonForLowerNaviBarMode != null) {
            mBackButtonForLowerNaviBarMode.setVisibility(View.GONE);
        }
    }

    @Override
    protected void logRefMarkerForActionBarHome() {
        // CHECKSTYLE:OFF
        String refMarker = LowerNaviBarUtil.useDarkActionBar() ? "ActionBarHomeDark" : "ActionBarHome";
        // In dark mode the name is ActionBarHomeDark, otherwise ActionBarHome; the search, cart
        // and back markers below use the same pattern.
        LowerNaviBarUtil.logMetric(mAmazonActivity, refMarker);
    }

    @Override
    protected void logRefMarkerForActionBarSearch() {
        // CHECKSTYLE:OFF
        String refMarker = LowerNaviBarUtil.useDarkActionBar() ? "ActionBarSearchDark" : "ActionBarSearch";
        LowerNaviBarUtil.logMetric(mAmazonActivity, refMarker);
    }

    @Override
    protected void logRefMarkerForActionBarCart() {
        // CHECKSTYLE:OFF
        String refMarker = LowerNaviBarUtil.useDarkActionBar() ? "ActionBarCartDark" : "ActionBarCart";
        LowerNaviBarUtil.logMetric(mAmazonActivity, refMarker);
    }

    /**
     * Only resource ids are stored in the style; the caller passes it straight to
     * SearchBarStyleUtils together with the plate and text field.
     */
    private SearchBarStyle getGatewaySearchBarStyle() {
        final SearchBarStyle style = new SearchBarStyle();
        style.setMarginLeftDimenId(R.dimen.gateway_search_bar_margin_left);
        style.setMarginTopDimenId(R.dimen.gateway_search_bar_margin_top);
        style.setMarginRightDimenId(R.dimen.gateway_search_bar_margin_right);
        style.setMarginBottomDimenId(R.dimen.gateway_search_bar_margin_bottom);
        style.setTextPaddingTopDimenId(R.dimen.gateway_search_bar_text_padding_top);
        style.setTextPaddingBottomDimenId(R.dimen.gateway_search_bar_text_padding_bottom);
        style.setSearchIconPaddingDimenId(R.dimen.gateway_search_bar_icon_padding);
        style.setContainerBackgroundColorId(R.color.gateway_search_bar_container_bg_color);
        style.setTextSizeDimenId(R.dimen.gateway_search_bar_text_size);
        return style;
    }

    private void logRefMarkerForActionBarBack() {
        // CHECKSTYLE:OFF
        String refMarker = LowerNaviBarUtil.useDarkActionBar() ? "LowerNaviBarBackButtonDark" : "LowerNaviBarBackButton";
        LowerNaviBarUtil.logMetric(mAmazonActivity, refMarker);
    }

    /**
     * currentUser is never read; the dark bar gets a transparent background and the dark logo,
     * otherwise a round-corner selector background and the normal logo.
     */
    private void updateActionBarHomeLogo(final User currentUser) {
        if (LowerNaviBarUtil.useDarkActionBar()) {
            mActionBarHome.setBackgroundColor(getResources().getColor(R.color.transparent));
            BitmapUtil.setImageResource(mActionBarHomeLogo, R.drawable.action_bar_amazon_logo_small_dark);
        } else {
            mActionBarHome.setBackgroundResource(R.drawable.action_bar_icon_round_corner_selector);
            BitmapUtil.setImageResource(mActionBarHomeLogo, R.drawable.action_bar_amazon_logo_small);
        }
    }

    /**
     * true removes CENTER_IN_PARENT and aligns the logo to the parent's left; false does the
     * reverse, since a rule value of 0 clears that rule.
     */
    private void setHomeLogoPosition(final boolean fromTopToMiddle) {
        // The params are changed in place without calling setLayoutParams, so the new rules take
        // effect on the next layout pass.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActionBarHome.getLayoutParams();
        if (fromTopToMiddle) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        }
    }

    /**
     * Sign-in, sign-out, update and the explicit logo refresh all route to
     * updateActionBarHomeLogo, which looks only at the dark-bar flag.
     */
    @Override
    public void userSignedIn(final User user) {
        updateActionBarHomeLogo(user);
    }

    @Override
    public void userSignedOut() {
        updateActionBarHomeLogo(null);
    }

    @Override
    public void userUpdated(final User user) {
        updateActionBarHomeLogo(user);
    }

    @Override
    public void updateActionBarLogo() {
        updateActionBarHomeLogo(User.getUser());
    }
}
