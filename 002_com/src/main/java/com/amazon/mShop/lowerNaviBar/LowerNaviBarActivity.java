/*
 * Web-view screen shared by the lower navigation bar tabs. After the base layout is built, it asks
 * the helper to turn off the push animation when needed. Its web view client intercepts any link
 * whose address begins with this screen's own URL and opens that link in a new
 * MShopWebMigrationActivity instead of loading it in place. All other links go to the default
 * client handling.
 */
package com.amazon.mShop.lowerNaviBar;

import android.webkit.WebView;

import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mobile.mash.MASHWebView;

import org.apache.cordova.CordovaInterface;

public class LowerNaviBarActivity extends MShopWebMigrationActivity {
	@Override
	protected void initLayout() {
		super.initLayout();
		
		/* Disable the push animation if necessary. */
		LowerNaviBarHelper.disableAnimationIfNecessary( this, getFragmentStack() );
	}
	
	@Override
	public MShopWebViewClient createWebViewClient(CordovaInterface cordova, MASHWebView mash) {
		return new MShopWebViewClient(cordova, mash) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String homeUrl = LowerNaviBarActivity.this.getUrl();
				
				// consume urls starting with the home url and open them in a new web activity
				if ( homeUrl != null && url.startsWith( homeUrl ) ) {
					LowerNaviBarUtil.startWebActivity( LowerNaviBarActivity.this, MShopWebMigrationActivity.class, url );
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		};
	}
}
