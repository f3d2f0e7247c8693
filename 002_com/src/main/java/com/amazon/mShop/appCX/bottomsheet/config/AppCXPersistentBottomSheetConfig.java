package com.amazon.mShop.appCX.bottomsheet.config;

import com.amazon.mShop.rendering.FragmentGenerator;

/**
 * This is a class for configuring Persistent Type Bottom Sheets
 */
public class AppCXPersistentBottomSheetConfig extends AppCXBottomSheetConfig {

	public static class Builder extends AppCXBottomSheetConfig.Builder<Builder> {

		@Override
		public AppCXBottomSheetConfig build(FragmentGenerator fragmentGenerator) {
			// There is no bottom tab setter here either. The constructor fixes the value.
			return new AppCXPersistentBottomSheetConfig(mTitle, mDefaultHeight, mExtendable, fragmentGenerator);
		}
	}

	/**
	 * Constructs the config
	 *  @param title the title of the bottom sheet,
	 * @param defaultHeight the default height of the bottom sheet,
	 * @param extendable whether the bottom sheet is extendable
	 * @param fragmentGenerator the fragment generator for the fragment to be shown
	 */
	private AppCXPersistentBottomSheetConfig (String title,
			AppCXBottomSheetHeight defaultHeight,
			boolean extendable,
			FragmentGenerator fragmentGenerator) {
		// Persistent sheets always show the bottom tab, whatever else the builder holds.
		super(title, defaultHeight, extendable, true, fragmentGenerator);
	}

	@Override
	public Type getType() {
		return Type.PERSISTENT;
	}
}
