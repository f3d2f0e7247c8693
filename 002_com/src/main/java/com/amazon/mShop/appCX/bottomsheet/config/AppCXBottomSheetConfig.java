package com.amazon.mShop.appCX.bottomsheet.config;

import androidx.annotation.NonNull;

import com.amazon.mShop.rendering.FragmentGenerator;

/**
 * This is a class for all Bottom Sheet based configurations
 *
 * Each new BottomSheet type should have its own inner Builder class in its config class extending from the
 * Builder class defined here to allow for specific BottomSheet type setting configurations
 */
public abstract class AppCXBottomSheetConfig {

	/**
	 * getType() returns this. SavX configs also report PERSISTENT, so the type alone does not
	 * separate them from AppCXPersistentBottomSheetConfig.
	 */
	public enum Type {
		STANDARD,
		MODAL,
		PERSISTENT
	}

	@NonNull private final String mTitle;
	@NonNull private final FragmentGenerator mFragmentGenerator;
	@NonNull private final AppCXBottomSheetHeight mDefaultHeight;
	private final boolean mExtendable;
	private final boolean mBottomTabVisible;

	/**
	 * Generic builder class for configuration of a bottom sheet
	 * @param <T> the type of builder for the inheriting class
	 */
	public abstract static class Builder<T extends Builder<T>> {
		/**
		 * Fields left unset reach build() as null or false. Subclasses pass them on without
		 * checks.
		 */
		protected String mTitle;
		protected AppCXBottomSheetHeight mDefaultHeight;
		protected boolean mExtendable;

		public T setTitle(String title) {
			this.mTitle = title;
			// This unchecked cast holds only when each subclass declares itself as T, as in
			// "Builder extends AppCXBottomSheetConfig.Builder<Builder>".
			return (T) this;
		}

		public T setDefaultHeight(AppCXBottomSheetHeight defaultHeight) {
			this.mDefaultHeight = defaultHeight;
			return (T) this;
		}

		public T setExtendable(boolean extendable) {
			this.mExtendable = extendable;

			return (T) this;
		}

		public abstract AppCXBottomSheetConfig build(FragmentGenerator fragmentGenerator);
	}

	@NonNull public String getTitle() {
		return mTitle;
	}

	@NonNull public AppCXBottomSheetHeight getDefaultHeight() {
		return mDefaultHeight;
	}

	public boolean isExtendable() {
		return mExtendable;
	}


	public boolean isBottomTabVisible() {
		return mBottomTabVisible;
	}

	@NonNull public FragmentGenerator getFragmentGenerator() {
		return mFragmentGenerator;
	}

	/**
	 * Constructs the config
	 *@param title the title of the bottom sheet,
	 * @param defaultHeight the default height of the bottom sheet,
	 * @param extendable whether the bottom sheet is extendable
	 * @param bottomTabVisible whether the bottom tab is visible
	 * @param fragmentGenerator the fragment generator for the fragment to be shown
	 */
	protected AppCXBottomSheetConfig(String title,
			AppCXBottomSheetHeight defaultHeight,
			boolean extendable,
			boolean bottomTabVisible,
			FragmentGenerator fragmentGenerator) {

		mTitle = title;
		mDefaultHeight = defaultHeight;
		mExtendable = extendable;
		mBottomTabVisible = bottomTabVisible;
		mFragmentGenerator = fragmentGenerator;
	}

	public abstract Type getType();

	/**
	 * Only the standard config overrides this. Every other type keeps drag down to close off.
	 */
	public boolean isDragDownToCloseEnabled() {
		return false;
	}
}
