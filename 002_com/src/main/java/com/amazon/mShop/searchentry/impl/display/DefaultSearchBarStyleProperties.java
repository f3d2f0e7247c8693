/*
 * Mutable holder of search bar styling, exposed through the SearchBarStyleProperties interface.
 * Each field starts at a default Android resource ID or object and has a plain getter and setter.
 * Callers change only the properties they need and leave the rest at these defaults, and no setter
 * validates or resolves its value.
 */
package com.amazon.mShop.searchentry.impl.display;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.amazon.mShop.searchentry.api.display.SearchBarStyleProperties;
import com.amazon.mShop.searchentry.impl.R;

public class DefaultSearchBarStyleProperties implements SearchBarStyleProperties {

	/**
	 * Null until set. The container background can also be given as a color ID or a resource ID,
	 * and this class stores all three without deciding which one wins.
	 */
	private Drawable mContainerBackgroundDrawable;
	private int mContainerBackgroundColorId = R.color.action_bar_end_color;
	/**
	 * Has no default, so it stays 0 until its setter runs, and 0 is not a valid Android resource
	 * ID.
	 */
	private int mContainerBackgroundResourceId;
	/**
	 * All four margins default to the same dimension resource, so the container gets an equal
	 * margin on every side until one of them is overridden.
	 */
	private int mMarginLeftDimenId = R.dimen.search_entry_gray_bg_padding_start;
	private int mMarginTopDimenId = R.dimen.search_entry_gray_bg_padding_start;
	private int mMarginRightDimenId = R.dimen.search_entry_gray_bg_padding_start;
	private int mMarginBottomDimenId = R.dimen.search_entry_gray_bg_padding_start;
	/**
	 * Stores a drawable resource ID rather than a Drawable object, unlike the container background
	 * field above.
	 */
	private int mSearchBarTextBackroundDrawableId = R.drawable.search_entry_home_search_bar_selector;
	private int mSearchIconDrawableId = R.drawable.search_entry_bar_mag_glass;
	private int mSearchIconPaddingDimenId = R.dimen.search_entry_edit_text_drawable_padding;
	/**
	 * Null by default, meaning this object carries no typeface override.
	 */
	private Typeface mTypeface = null;
	/**
	 * Text size is given as a dimension resource ID, so the actual pixel size depends on the
	 * device's resources.
	 */
	private int mTextSizeDimenId = R.dimen.search_entry_bar_edit_text_size;
	/**
	 * Color resource ID, not a packed ARGB int; a raw color value passed to the setter would be
	 * stored and read as an ID.
	 */
	private int mHintTextColorId = R.color.search_entry_home_gray_text_color;
	/**
	 * The clear-text button has only left and right padding values here, with no top or bottom
	 * counterpart.
	 */
	private int mClearTextButtonPaddingLeftDimenId = R.dimen.search_entry_edit_text_clear_button_padding_left;
	private int mClearTextButtonPaddingRightDimenId = R.dimen.search_entry_edit_text_clear_button_padding_right;
	/**
	 * The four text paddings each default to their own dimension resource, rather than one shared
	 * value as with the margins.
	 */
	private int mTextPaddingLeftDimenId = R.dimen.search_entry_edit_text_padding_left;
	private int mTextPaddingTopDimenId = R.dimen.search_entry_edit_text_padding_top;
	private int mTextPaddingRightDimenId = R.dimen.search_entry_edit_text_padding_right;
	private int mTextPaddingBottomDimenId = R.dimen.search_entry_edit_text_padding_bottom;

	@Override
	public int getContainerBackgroundColorId() {
		return mContainerBackgroundColorId;
	}

	@Override
	public void setContainerBackgroundColorId(int mContainerBackgroundColorId) {
		this.mContainerBackgroundColorId = mContainerBackgroundColorId;
	}

	@Override
	public int getContainerBackgroundResourceId() {
		return mContainerBackgroundResourceId;
	}

	@Override
	public void setContainerBackgroundResourceId(int mContainerBackgroundResourceId) {
		this.mContainerBackgroundResourceId = mContainerBackgroundResourceId;
	}

	@Override
	public Drawable getContainerBackgroundDrawable() {
		return mContainerBackgroundDrawable;
	}

	@Override
	public void setContainerBackgroundDrawable(Drawable mContainerBackgroundDrawable) {
		this.mContainerBackgroundDrawable = mContainerBackgroundDrawable;
	}

	@Override
	public int getMarginLeftDimenId() {
		return mMarginLeftDimenId;
	}

	@Override
	public void setMarginLeftDimenId(int mMarginLeftDimenId) {
		this.mMarginLeftDimenId = mMarginLeftDimenId;
	}

	@Override
	public int getMarginTopDimenId() {
		return mMarginTopDimenId;
	}

	@Override
	public void setMarginTopDimenId(int mMarginTopDimenId) {
		this.mMarginTopDimenId = mMarginTopDimenId;
	}

	@Override
	public int getMarginRightDimenId() {
		return mMarginRightDimenId;
	}

	@Override
	public void setMarginRightDimenId(int mMarginRightDimenId) {
		this.mMarginRightDimenId = mMarginRightDimenId;
	}

	@Override
	public int getMarginBottomDimenId() {
		return mMarginBottomDimenId;
	}

	@Override
	public void setMarginBottomDimenId(int mMarginBottomDimenId) {
		this.mMarginBottomDimenId = mMarginBottomDimenId;
	}

	@Override
	public int getSearchBarTextBackroundDrawableId() {
		return mSearchBarTextBackroundDrawableId;
	}

	@Override
	public void setSearchBarTextBackroundDrawableId(int mSearchBarTextBackroundDrawableId) {
		this.mSearchBarTextBackroundDrawableId = mSearchBarTextBackroundDrawableId;
	}

	@Override
	public int getSearchIconDrawableId() {
		return mSearchIconDrawableId;
	}

	@Override
	public void setSearchIconDrawableId(int mSearchIconDrawableId) {
		this.mSearchIconDrawableId = mSearchIconDrawableId;
	}

	@Override
	public int getSearchIconPaddingDimenId() {
		return mSearchIconPaddingDimenId;
	}

	@Override
	public void setSearchIconPaddingDimenId(int mSearchIconPaddingDimenId) {
		this.mSearchIconPaddingDimenId = mSearchIconPaddingDimenId;
	}

	@Override
	public Typeface getTypeface() {
		return mTypeface;
	}

	@Override
	public void setTypeface(Typeface mTypeface) {
		this.mTypeface = mTypeface;
	}

	@Override
	public int getTextSizeDimenId() {
		return mTextSizeDimenId;
	}

	@Override
	public void setTextSizeDimenId(int mTextSizeDimenId) {
		this.mTextSizeDimenId = mTextSizeDimenId;
	}

	@Override
	public int getHintTextColorId() {
		return mHintTextColorId;
	}

	@Override
	public void setHintTextColorId(int mHintTextColorId) {
		this.mHintTextColorId = mHintTextColorId;
	}

	@Override
	public int getClearTextButtonPaddingLeftDimenId() {
		return mClearTextButtonPaddingLeftDimenId;
	}

	public void setClearTextButtonPaddingLeftDimenId(int mClearTextButtonPaddingLeftDimenId) {
		this.mClearTextButtonPaddingLeftDimenId = mClearTextButtonPaddingLeftDimenId;
	}

	@Override
	public int getClearTextButtonPaddingRightDimenId() {
		return mClearTextButtonPaddingRightDimenId;
	}

	public void setClearTextButtonPaddingRightDimenId(int mClearTextButtonPaddingRightDimenId) {
		this.mClearTextButtonPaddingRightDimenId = mClearTextButtonPaddingRightDimenId;
	}

	@Override
	public int getTextPaddingLeftDimenId() {
		return mTextPaddingLeftDimenId;
	}

	@Override
	public void setTextPaddingLeftDimenId(int mTextPaddingLeftDimenId) {
		this.mTextPaddingLeftDimenId = mTextPaddingLeftDimenId;
	}

	@Override
	public int getTextPaddingTopDimenId() {
		return mTextPaddingTopDimenId;
	}

	@Override
	public void setTextPaddingTopDimenId(int mTextPaddingTopDimenId) {
		this.mTextPaddingTopDimenId = mTextPaddingTopDimenId;
	}

	@Override
	public int getTextPaddingRightDimenId() {
		return mTextPaddingRightDimenId;
	}

	@Override
	public void setTextPaddingRightDimenId(int mTextPaddingRightDimenId) {
		this.mTextPaddingRightDimenId = mTextPaddingRightDimenId;
	}

	@Override
	public int getTextPaddingBottomDimenId() {
		return mTextPaddingBottomDimenId;
	}

	/**
	 * Like every setter here, this replaces the value without checks, so an ID of the wrong
	 * resource type is stored just the same.
	 */
	@Override
	public void setTextPaddingBottomDimenId(int mTextPaddingBottomDimenId) {
		this.mTextPaddingBottomDimenId = mTextPaddingBottomDimenId;
	}
}
