package com.amazon.mShop.appCX.bottomsheet.config;

import com.amazon.mShop.rendering.FragmentGenerator;

/**
 * This is a class for configuring Modal Type Bottom Sheets
 */
public class AppCXModalBottomSheetConfig extends AppCXBottomSheetConfig {

	public static class Builder extends AppCXBottomSheetConfig.Builder<Builder> {

		@Override
		public  AppCXBottomSheetConfig build(FragmentGenerator fragmentGenerator) {
			// The builder has no bottom tab setter, so a modal sheet's tab visibility is fixed by
			// the constructor below.
			return new AppCXModalBottomSheetConfig(mTitle, mDefaultHeight, mExtendable, fragmentGenerator);
		}
	}

	/**
	 * Constructs the config
	 *  @param title the title of the bottom sheet,
	 * @param defaultHeight the default height of the bottom sheet,
	 * @param extendable whether the bottom sheet is extendable
	 * @param fragmentGenerator the fragment generator for the fragment to be shown
	 */
	private AppCXModalBottomSheetConfig(String title,
			AppCXBottomSheetHeight defaultHeight,
			boolean extendable,
			FragmentGenerator fragmentGenerator) {
		// Modal sheets always hide the bottom tab.
		super(title, defaultHeight, extendable, false, fragmentGenerator);
	}

	@Override
	public Type getType() {
		return Type.MODAL;
	}
}
