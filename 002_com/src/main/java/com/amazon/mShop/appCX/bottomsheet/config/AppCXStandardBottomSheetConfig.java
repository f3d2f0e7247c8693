package com.amazon.mShop.appCX.bottomsheet.config;

import com.amazon.mShop.rendering.FragmentGenerator;

/**
 * This is a class for configuring Standard Type Bottom Sheets
 */
public class AppCXStandardBottomSheetConfig extends AppCXBottomSheetConfig {

	/**
	 * This is the only config that overrides isDragDownToCloseEnabled().
	 */
	private final boolean mDragDownToCloseEnabled;

	public static class Builder extends AppCXBottomSheetConfig.Builder<Builder> {
		private boolean mBottomTabVisible;
		private boolean mDragDownToCloseEnabled = false;

		public Builder() {
			// With no setters called, the tab is hidden and drag down to close is off, the same
			// flags a modal sheet gets.
			mBottomTabVisible = false;
		}

		public Builder setBottomTabVisible(boolean bottomTabVisibility) {
			this.mBottomTabVisible = bottomTabVisibility;
			return this;
		}

		public Builder setDragDownToCloseEnabled(boolean dragDownToCloseEnabled) {
			this.mDragDownToCloseEnabled = dragDownToCloseEnabled;
			return this;
		}

		@Override
		public AppCXBottomSheetConfig build(FragmentGenerator fragmentGenerator) {
			// The argument order differs from the superclass constructor: fragmentGenerator comes
			// before dragDownToCloseEnabled.
			return new AppCXStandardBottomSheetConfig(
					mTitle,
					mDefaultHeight,
					mExtendable,
					mBottomTabVisible,
					fragmentGenerator,
					mDragDownToCloseEnabled);
		}
	}

	/**
	 * Constructs the config
	 *  @param title the title of the bottom sheet,
	 * @param defaultHeight the default height of the bottom sheet,
	 * @param extendable whether the bottom sheet is extendable
	 * @param bottomTabVisible whether the bottom tab is visible
	 * @param fragmentGenerator the fragment generator for the fragment to be shown
	 * @param dragDownToCloseEnabled whether to enable drag down to close
	 */
	private AppCXStandardBottomSheetConfig(String title,
			AppCXBottomSheetHeight defaultHeight,
			boolean extendable,
			boolean bottomTabVisible,
			FragmentGenerator fragmentGenerator,
			boolean dragDownToCloseEnabled) {
		super(title, defaultHeight, extendable, bottomTabVisible, fragmentGenerator);
		mDragDownToCloseEnabled = dragDownToCloseEnabled;
	}

	@Override
	public Type getType() {
		return Type.STANDARD;
	}

	@Override
	public boolean isDragDownToCloseEnabled() {
		return mDragDownToCloseEnabled;
	}
}
