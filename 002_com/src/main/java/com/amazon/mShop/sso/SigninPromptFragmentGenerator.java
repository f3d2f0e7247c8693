/*
 * Supplies the fragment-based sign-in prompt to the rendering layer, together with display
 * parameters and the content type "SigninPrompt", which the activities also report.
 */
package com.amazon.mShop.sso;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.UiContentStyle;

/**
 * Fragment generator creating the Signin Prompt
 */
public class SigninPromptFragmentGenerator extends FragmentGenerator
		implements ContentTypeProvider {

	@Override
	public Fragment newInstance() {
		return SigninPromptFragment.newInstance();
	}

	@Override
	public Bundle getParameters() {
		// A new bundle is built on each call; it hides the top nav, global nav and bottom nav and
		// asks for modal content style.
		Bundle bundle = new Bundle();

		bundle.putBoolean("ui.topnav.hidden", true);
		bundle.putBoolean("ui.gno.hidden", true);
		bundle.putSerializable("ui.content.style", UiContentStyle.MODAL);
		bundle.putBoolean("ui.bottomnav.hidden", true);

		return bundle;
	}

	@Override
	public String getContentType() {

		return "SigninPrompt";

	}

}
