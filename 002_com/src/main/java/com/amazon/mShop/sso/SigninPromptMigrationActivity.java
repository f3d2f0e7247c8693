/*
 * Hosts SigninPromptFragment in an activity that inherits startup locking and latency logging from
 * SigninBaseMigrationActivity. publishView runs during onCreate: it adds the fragment to its
 * container only when none is there, then pushes a blank layout. Activity results are forwarded to
 * the fragment.
 */
package com.amazon.mShop.sso;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.amazon.mShop.android.lib.R;

/**
 * Activity to host the signin prompt fragment
 */
public class SigninPromptMigrationActivity extends SigninBaseMigrationActivity{
	@Override
	protected void publishView() {
		// After recreation the fragment manager restores the fragment into its container, so this
		// check keeps a second copy from being added.
		if (getFragment() == null) {
			SigninPromptFragment fragment = SigninPromptFragment.newInstance();
			// place the fragment in the layout
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.signin_prompt_fragment_container, fragment)
					.commit();
		}
		View view = View.inflate(this, R.layout.signin_prompt_blank_activity, null);
		pushView(view, false);
	}

	@Override
	public Fragment getFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.signin_prompt_fragment_container);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that arrives while no fragment sits in the container is dropped.
		if(getFragment() != null) {
			getFragment().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public String getContentType() {
		return "SigninPrompt";
	}

	@Override
	protected String startupEventName() {
		return "Signin";
	}
}
