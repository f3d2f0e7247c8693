package com.amazon.mShop.associatetag;

import com.amazon.mShop.util.Util;

/**
 * 
 * Singleton class that holds the associate tag retrieved from a deeplink
 * */
class DeeplinkAssociateTag {

	/**
	 * Not cleared by setAssociateTag; only a successful getAndClearAssociatesTag clears it.
	 */
	private String mAssociateTag;

	//When set, the next fetch skips the deeplink associate tag once
	private boolean mHasException = false;

	private DeeplinkAssociateTag() {
	}

	public static DeeplinkAssociateTag getInstance() {
		return DeeplinkAssociateTagHolder.INSTANCE;
	}

	public String getAndClearAssociatesTag() {
		// The exception path returns null but leaves the stored tag in place, so the next call
		// returns it.
		if (mHasException) {
			mHasException = false;
			return null;
		}

		String tag = mAssociateTag;
		mAssociateTag = null;
		return tag;
	}

	public void enableOneTimeException() {
		mHasException = true;
	}
	public void setAssociateTag(String associateTag) {
		mAssociateTag = associateTag;
	}

	public boolean isAssociateTagAvailable()
	{
		// An empty string counts as no tag, so getCurrentAssociateTag falls back to the preload
		// tag.
		return !Util.isEmpty(mAssociateTag);
	}

	private static class DeeplinkAssociateTagHolder {
		private static final DeeplinkAssociateTag INSTANCE
			= new DeeplinkAssociateTag();
	}
}
