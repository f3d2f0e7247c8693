package com.amazon.mShop.wonderland;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.sso.SSOUtil;

import javax.inject.Inject;

/**
 * The avatar in the Wonderland drawer's header. It is activated while a user is signed in, so
 * its drawable can show the two states apart; a click while signed out closes the drawer and
 * starts the sign-in.
 */
public class WonderlandGNOAvatarView extends ImageView {
    static final String AVATAR_SIGN_IN_REF_MARKER = "nav_m_avatar_si";

    @Inject
    LogMetricsUtil mLogMetricsUtil;

    public WonderlandGNOAvatarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        ChromeShopkitModule.getSubcomponent().inject(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SSOUtil.hasAmazonAccount() && context instanceof AmazonActivity) {
                    final AmazonActivity amazonActivity = (AmazonActivity) context;
                    mLogMetricsUtil.logRefMarker(AVATAR_SIGN_IN_REF_MARKER);
                    amazonActivity.closeDrawerAndExecute(false, new Runnable() {
                        @Override
                        public void run() {
                            SSOUtil.getCurrentIdentityType().handleSSOLogin(amazonActivity, true, false, false, "gno");
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the current sign-in state; called each time the drawer opens.
     */
    public void onViewWillAppear() {
        setActivated(SSOUtil.hasAmazonAccount());
    }
}
