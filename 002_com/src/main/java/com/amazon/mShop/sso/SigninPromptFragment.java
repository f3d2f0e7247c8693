/*
 * Fragment form of the sign-in prompt. onCreateView inflates a container layout and adds a
 * SigninPromptMigrationView built on the host activity, so the view's buttons act on that
 * activity. Back-key handling is split in two: key down skips sign-in, and key up logs the locale
 * and back-button metrics.
 */
package com.amazon.mShop.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.rendering.MShopBaseFragment;
import com.amazon.mShop.sso.langpicker.LanguageMenuSPV;

/**
 * Fragment for creating the Sign in prompt view.
 */
public class SigninPromptFragment extends MShopBaseFragment {

	/**
	 * Used by {@link SigninPromptFragmentGenerator#newInstance()}
	 */
	public static SigninPromptFragment newInstance() {
		return new SigninPromptFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.signin_prompt_fragment_layout, container, 
				false);
		// getActivity() must return an Activity here, since the view's constructor casts its
		// context to Activity.
		view.addView(new SigninPromptMigrationView(getActivity()));
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 combined with RESULT_OK finishes; any other code or result is
		// ignored.
		if ((0 == requestCode)) {
			getActivity();
			if (Activity.RESULT_OK == resultCode) {
				finish();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Skip the sign-in when the back key goes down
		if ((KeyEvent.KEYCODE_BACK == event.getKeyCode())
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			SSOUtil.skipSignin(getActivity());
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LanguageMenuSPV.logLocaleMetric(getActivity());
			RefMarkerMetricsRecorder.getInstance().logRefMarker(
					"sps_back_button");
		}
		// Returns false for every key, including back, so the key-up is never reported as consumed
		// here.
		return false;
	}
}
