/*
 * Supplies the distributed logout screen to the rendering framework: newInstance builds a fresh
 * DistributedSSOLogoutFragment, getParameters returns a new Bundle on each call, and
 * getContentType labels it DistributedSSOLogout.
 */
package com.amazon.mShop.sso;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.UiContentStyle;

/**
 * Generator class to provide
 * {@link FragmentGenerator} methods that instantiate
 * DistributedSSOLogoutFragment.
 */
public class DistributedSSOLogoutFragmentGenerator extends FragmentGenerator implements ContentTypeProvider{

	@Override
	public Bundle getParameters() {
		Bundle bundle = new Bundle();
		// The enum is stored as a Serializable under the ui.content.style key for whoever reads
		// these parameters.
		bundle.putSerializable("ui.content.style", UiContentStyle.TRANSPARENT_FULLSCREEN);
		return bundle;
	}

	@Override
	public Fragment newInstance() {
		return DistributedSSOLogoutFragment.newInstance();
	}

	@Override
	public String getContentType() {
		return "DistributedSSOLogout";
	}
}
