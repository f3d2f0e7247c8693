package com.amazon.mShop.appCX.bottomsheet.config;

/**
 * This is a class for configuring SavX BottomSheets
 *
 * This custom config style allows for more customization of BottomSheets than the standard config
 */
public class AppCXSavXBottomSheetConfig extends AppCXBottomSheetConfig {
	/**
	 * This is the fraction of the container height that is shown when the SavXBottomSheet is expanded
	 */
	private float mExpandedHeightFraction;
	/**
	 * This is the fraction of the container height that is shown when the SavXBottomSheet is half extended
	 */
	private float mHalfHeightFraction;
	/**
	 * This is the fraction of the container height that is shown when the SavXBottomSheet is at peek height
	 */
	private float mPeekHeightFraction;
	/**
	 * This is the fraction of the container height that is shown when the SavXBottomSheet is collapsed
	 */
	private float mCollapsedHeightFraction;

	/**
	 * Reports PERSISTENT, but the bottom tab stays hidden, unlike
	 * AppCXPersistentBottomSheetConfig.
	 */
	@Override
	public Type getType() {
		return Type.PERSISTENT;
	}

	/**
	 * Fractions are of the container height. AppCXBottomSheetPositionController treats
	 * Float.MIN_VALUE as unset and uses its own default.
	 */
	public float getExpandedHeightFraction() {
		return mExpandedHeightFraction;
	}

	public float getHalfHeightFraction() {
		return mHalfHeightFraction;
	}

	public float getPeekHeightFraction() {
		return mPeekHeightFraction;
	}

	public float getCollapsedHeightFraction() {
		return mCollapsedHeightFraction;
	}

	protected AppCXSavXBottomSheetConfig() {
		// Title, default height and fragment generator are all null here.
		super(null, null, false, false, null);
	}
}
