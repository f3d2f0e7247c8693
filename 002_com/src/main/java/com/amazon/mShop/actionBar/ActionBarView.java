/*
 * Shows a top bar with a home logo that opens a feature menu popup, a search button and a cart
 * button, and picks which of these are visible from the hosting AmazonActivity subclass and its
 * current view. onFinishInflate wires the click handlers once. After that, update() recomputes the
 * layout each time a broadcast with the TopMostViewChangedReceiverIntent action arrives. The
 * broadcast receiver and a User listener follow the window lifecycle: they are registered at
 * construction or attach and released at detach. While attached, sign-in, sign-out and user
 * updates switch the logo between two drawables.
 */
package com.amazon.mShop.actionBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.account.LoginActivity;
import com.amazon.mShop.account.LogoutActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.home.GatewayActivity;
import com.amazon.mShop.home.HomeView;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.opl.OrderConfirmationView;
import com.amazon.mShop.opl.PurchaseActivity;
import com.amazon.mShop.primeupsell.PrimeUpsellActivity;
import com.amazon.mShop.search.SearchActivity;
import com.amazon.mShop.search.SearchEntryView;
import com.amazon.mShop.search.web.WebSearchActivity;
import com.amazon.mShop.search.web.WebSearchEntryView;
import com.amazon.mShop.sso.SSOSplashScreenView;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.BitmapUtil;
import com.amazon.mShop.util.MShopUiOOMHandler;
import com.amazon.mShop.web.AmazonModalWebActivity;
import com.amazon.mShop.web.AmazonWebActivity;
import com.amazon.mShop.youraccount.OneClickSettingsView;
import com.amazon.mshopsearch.api.SearchIntentBuilder;

/**
 * mFeatureMenu is non-null only while its popup is showing, and showFeatureMenu relies on that to
 * ignore repeated taps.
 */
public class ActionBarView extends LinearLayout implements UserListener {

    private final AmazonActivity mAmazonActivity;
    private View mActionBarHome;
    private ImageView mActionBarHomeLogo;
    private ImageView mActionBarHomeArrow;
    private ActionBarCartView mActionBarCart;
    private ImageButton mActionBarSearch;
    private View mActionBarDivider;
    private ActionBarFeatureMenu mFeatureMenu;
    private TextView mWindowTitle;
    /**
     * Null between onDetachedFromWindow and the next onAttachedToWindow; the attach path uses that
     * null to know it must register again.
     */
    private TopMostViewChangedReceiver mTopMostViewChangedReceiver;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflating context must be an AmazonActivity, or this cast throws ClassCastException
        // while the layout is being inflated.
        mAmazonActivity = (AmazonActivity) context;
        mTopMostViewChangedReceiver = new TopMostViewChangedReceiver();
        // Registering here makes the field non-null, so the first onAttachedToWindow skips its own
        // registration and the receiver is not registered twice.
        mAmazonActivity.registerReceiver(mTopMostViewChangedReceiver,
                new IntentFilter("com.amazon.mShop.TopMostViewChangedReceiverIntent"));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups belong here because the children exist only after inflation; none of the
        // results are null-checked, so the layout must contain every one of these ids.
        mActionBarHome = findViewById(R.id.action_bar_home);
        mActionBarHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeatureMenu();
                RefMarkerObserver.logRefMarker("hm_gno_logo");
            }
        });

        mActionBarHomeLogo = (ImageView) findViewById(R.id.action_bar_home_logo);
        // Sets the starting logo from the current user; later changes arrive through the
        // UserListener callbacks once the view is attached.
        updateActionBarHomeLogo(User.getUser());

        mActionBarHomeArrow = (ImageView) findViewById(R.id.action_bar_home_arrow);

        mActionBarSearch = (ImageButton) findViewById(R.id.action_bar_search);
        mActionBarSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search with the entry view shown and the initial query selected, tagged
                // with the search click-stream origin.
                ActivityUtils.startSearchActivity(mAmazonActivity, new SearchIntentBuilder(mAmazonActivity)
                        .showSearchEntryView(true).selectInitialQuery(true)
                        .clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag()).build());
                RefMarkerObserver.logRefMarker("hm_gno_sr");
            }
        });

        mActionBarDivider = findViewById(R.id.divider_on_the_left_of_cart);

        mActionBarCart = (ActionBarCartView) findViewById(R.id.action_bar_cart);
        mActionBarCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startCartActivity(mAmazonActivity);
                RefMarkerObserver.logRefMarker("hm_gno_cart_html");
            }
        });

        mWindowTitle = (TextView) findViewById(R.id.window_title);

    }

    private void showFeatureMenu() {
        // Menu creation is not run directly; it is wrapped in a UiRunnable and started through the
        // handler's execute().
        MShopUiOOMHandler mShopUiHanlder = new MShopUiOOMHandler(mAmazonActivity, new MShopUiOOMHandler.UiRunnable(
                new Runnable() {
                    @Override
                    public void run() {
                        // A second tap while the popup is open does nothing, because mFeatureMenu
                        // is still set until the popup is dismissed.
                        if (mFeatureMenu == null) {
                            // The up arrow and transparent background mark the menu as open; the
                            // dismiss listener restores the down arrow and outline selector.
                            mActionBarHomeArrow.setImageDrawable(getResources().getDrawable(R.drawable.action_bar_arrow_up));
                            mActionBarHome
                                    .setBackgroundResource(R.color.transparent);
                            mFeatureMenu = new ActionBarFeatureMenu(mAmazonActivity);
                            mFeatureMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    mActionBarHomeArrow.setImageDrawable(getResources().getDrawable(R.drawable.action_bar_arrow_down));
                                    // Clearing the reference here is what allows the next tap to
                                    // build and show a fresh menu.
                                    mFeatureMenu = null;
                                    mActionBarHome
                                            .setBackgroundResource(R.drawable.orange_outline_round_corner_selector);
                                }
                            });
                            // Anchors the popup below the logo with a large negative x offset,
                            // which shifts it toward the left, and lifts it 5 pixels.
                            mFeatureMenu.showAsDropDown(mActionBarHomeLogo, -1000,-5);
                        }
                    }
                }, true));
        mShopUiHanlder.execute();
    }

    public void update() {
        View currentView = mAmazonActivity.getCurrentView();
        // On the SSO splash view, or anywhere in PrimeUpsellActivity, the whole bar is hidden and
        // per-item updates are skipped.
        if (currentView instanceof SSOSplashScreenView || mAmazonActivity instanceof PrimeUpsellActivity) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Title and items are updated only once the bar is visible, so a hidden bar keeps
            // whatever item state it last had.
            updateWindowTitleVisibility(currentView);
            updateActionBarItem(currentView);
        }
    }

    private void updateWindowTitleVisibility(View currentView) {
        // Checks run in order. For example, a WebSearchActivity is also an AmazonWebActivity but
        // fails the second test, so its title shows only if the current view is a TitleProvider.
        if (mAmazonActivity instanceof LogoutActivity) {
            mWindowTitle.setVisibility(View.VISIBLE);
        } else if (mAmazonActivity instanceof AmazonWebActivity &&
                !(mAmazonActivity instanceof WebSearchActivity)) {
            mWindowTitle.setVisibility(View.VISIBLE);
        } else if (currentView instanceof TitleProvider)  {
            mWindowTitle.setVisibility(View.VISIBLE);
        } else {
            mWindowTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Activities that match no branch leave item visibility and the home click handler exactly as
     * earlier calls set them.
     */
    private void updateActionBarItem(View currentView) {
        if (mAmazonActivity instanceof PurchaseActivity) {
            if (currentView instanceof OrderConfirmationView) {
                showAllActionBarItems();
            } else {
              onlyShowHomeLogo();
            }
        } else if (mAmazonActivity instanceof GatewayActivity) {
            // On the home view the search button is hidden, and elsewhere in the gateway it is
            // shown; other items are not touched here.
            if (currentView instanceof HomeView) {
                mActionBarSearch.setVisibility(View.GONE);
            } else {
                mActionBarSearch.setVisibility(View.VISIBLE);
            }
        } else if (mAmazonActivity instanceof SearchActivity ||
                mAmazonActivity instanceof WebSearchActivity) {
            if (currentView instanceof SearchEntryView
                || currentView instanceof WebSearchEntryView) {
                mActionBarSearch.setVisibility(View.GONE);
                // Runs only while a search entry view is on top, after the search button has been
                // hidden.
                ActionBarHelper.onOrientationChanged(mAmazonActivity);
            } else {
                mActionBarSearch.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
            }
        } else if (mAmazonActivity instanceof AmazonModalWebActivity) {
            // A modal web page shows the full bar only when isSupportGNO() is true; otherwise it
            // shows the logo alone.
            if (((AmazonModalWebActivity) mAmazonActivity).isSupportGNO()) {
                showAllActionBarItems();
            } else {
                onlyShowHomeLogo();
            }
        } else if (mAmazonActivity instanceof LoginActivity
                && ((LoginActivity) mAmazonActivity).isUserForceSignIn()) {
            // Applies only when isUserForceSignIn() is true; other LoginActivity states fall
            // through and change nothing.
            if (currentView instanceof OneClickSettingsView) {
                showAllActionBarItems();
                mActionBarHome.setClickable(true);
            } else {
                onlyShowHomeLogo();
                // Must follow onlyShowHomeLogo, because setOnClickListener makes a view clickable
                // again; reversing the order would leave the logo tappable during forced sign-in.
                mActionBarHome.setClickable(false);
            }
        }
    }

    private void onlyShowHomeLogo() {
        mActionBarHomeLogo.setVisibility(View.VISIBLE);
        mActionBarHomeArrow.setVisibility(View.GONE);
        mActionBarSearch.setVisibility(View.GONE);
        mActionBarDivider.setVisibility(View.GONE);
        mActionBarCart.setVisibility(View.GONE);
        // Replaces the feature-menu handler, so in this mode a tap goes straight home, and only if
        // canLaunchHomeFromActionBar() allows it.
        mActionBarHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAmazonActivity.canLaunchHomeFromActionBar()) {
                    ActivityUtils.startHomeActivity(mAmazonActivity);
                    RefMarkerObserver.logRefMarker("hm_gno_logo");
                }
            }
        });
    }

    private void showAllActionBarItems() {
        mActionBarHomeLogo.setVisibility(View.VISIBLE);
        mActionBarHomeArrow.setVisibility(View.VISIBLE);
        mActionBarSearch.setVisibility(View.VISIBLE);
        mActionBarDivider.setVisibility(View.VISIBLE);
        mActionBarCart.setVisibility(View.VISIBLE);
        // Puts back the feature-menu handler that onlyShowHomeLogo may have replaced, so switching
        // modes in either direction stays consistent.
        mActionBarHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeatureMenu();
                RefMarkerObserver.logRefMarker("hm_gno_logo");
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again only after a detach has cleared the field; on the first attach the
        // constructor's registration is kept.
        if (mTopMostViewChangedReceiver == null) {
            mTopMostViewChangedReceiver = new TopMostViewChangedReceiver();
            mAmazonActivity.registerReceiver(mTopMostViewChangedReceiver,
                    new IntentFilter("com.amazon.mShop.TopMostViewChangedReceiverIntent"));
        }
        // Paired with removeUserListener in onDetachedFromWindow, so logo updates arrive only
        // while the view is in a window.
        User.addUserListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This undoes the registerReceiver call made in the constructor or onAttachedToWindow.
        mAmazonActivity.unregisterReceiver(mTopMostViewChangedReceiver);
        // Nulling the field is what lets a later reattach register a new receiver.
        mTopMostViewChangedReceiver = null;
        User.removeUserListener(this);
    }

    private void updateActionBarHomeLogo(User user) {
        // A null user, as passed on sign-out, or a user whose isPrime() is false gets the default
        // logo.
        if (user != null && user.isPrime()) {
            BitmapUtil.setImageResource(mActionBarHomeLogo, R.drawable.action_bar_home_prime);
        } else {
            BitmapUtil.setImageResource(mActionBarHomeLogo, R.drawable.amazon_logo);
        }
    }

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

    private class TopMostViewChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action; the check just ignores any other
            // intent sent to onReceive.
            if ("com.amazon.mShop.TopMostViewChangedReceiverIntent".equals(intent.getAction())) {
                update();
            }
        }
    }

}
