package com.amazon.mShop.home.web;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.bottomTabs.BottomTabService;
import com.amazon.mShop.control.home.HomeController;
import com.amazon.mShop.home.HomeSearchBar;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarHelper;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.platform.service.ShopKitProvider;

import java.lang.ref.WeakReference;

/**
 * The home bar for the Web based home page. It contains the
 * {@link HomeSearchBar homesearchbar}.
 */
public class MShopWebHomeBar extends LinearLayout {

	protected final static String TAG = MShopWebHomeBar.class.getSimpleName();

	/**
	 * True until the first post-resume, so phoneHome receives true only once per bar instance.
	 */
	private boolean mApplicationStarted;

	private Context mContext;
	private HomeSearchBar mSearchBar;
	private HomeController mHomeController;
	private InnerHandler mHandler;
	private BottomTabService mBottomTabService;

	private static final int MESSAGE_POST_RESUME = 1;

	/**
	 * A skin change re-runs the search bar setup so it picks up the new skin.
	 */
	private final SkinConfigListener mSkinConfigListener = new SkinConfigListener() {
		@Override
		public void skinConfigChanged(SkinConfig skinConfig) {
			setupSearchBar(true);
		}
	};

	/**
	 * Instantiates a new instance of {@link MShopWebHomeBar} .
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public MShopWebHomeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHomeController = HomeController.getInstance();
		mApplicationStarted = true;
		mContext = context;
        mHandler = new InnerHandler(this);
		// The skin listener is registered when the bar is constructed.
		ShopKitProvider.getService(SkinConfigService.class).addSkinConfigListener(mSkinConfigListener);
		mBottomTabService = ShopKitProvider.getService(BottomTabService.class);
	}

	/** @see android.view.View#onFinishInflate() */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSearchBar = (HomeSearchBar) findViewById(R.id.web_home_search_bar);
		updateVisibility();
	}

    /**
     * Holds the bar weakly, so a pending message cannot keep the view alive.
     */
    private static class InnerHandler extends Handler {

		private final WeakReference<MShopWebHomeBar> mMShopWebHomeBarRef;

		public InnerHandler(final MShopWebHomeBar shopWebHomeBar) {
			mMShopWebHomeBarRef = new WeakReference<>(shopWebHomeBar);
		}

		@Override
		public void handleMessage(final Message message) {
			final MShopWebHomeBar shopWebHomeBar = mMShopWebHomeBarRef.get();
			if (null == shopWebHomeBar) {
				return;
			}

			if (message.what == MESSAGE_POST_RESUME) {
				shopWebHomeBar.onPostResume();
			}
		}
	}

	/**
	 * Sets the bar up once the resume that calls this has returned.
	 */
	public void onResume() {
		mHandler.sendEmptyMessage(MESSAGE_POST_RESUME);
	}

	private void onPostResume() {
		System.currentTimeMillis();
		// The first call passes (true, true). Every later call passes (false, false).
		mHomeController.phoneHome(mApplicationStarted, mApplicationStarted);
		mApplicationStarted = false;
		setupSearchBar(true);
	}

	/**
	 * Gets the search bar.
	 * 
	 * @return the search bar
	 */
	public HomeSearchBar getSearchBar() {
		return mSearchBar;
	}

	/**
	 * Sets up the search bar through the voice assistant service when bottom tabs are disabled.
	 * 
	 * @param allowPhoneRecognition
	 *            passed on to the voice assistant search bar setup
	 */
	public void setupSearchBar(boolean allowPhoneRecognition) {
		// Setup happens only when bottom tabs are disabled. The bar's context must be an Activity,
		// or the cast below throws ClassCastException.
		if (!mBottomTabService.isTabsEnabled()) {
			Activity activity = (Activity) mContext;
			ShopKitProvider.getService(VoiceAssistantService.class).setupSearchBar(activity, this, "HomeSearchBar", true, allowPhoneRecognition);
		}
	}

	private void updateVisibility() {
		if (LowerNaviBarHelper.isLowerNaviBarAvailable()) {
			// Hidden whenever the lower navigation bar is available. This is checked once, at
			// inflate time.
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
	}
}
