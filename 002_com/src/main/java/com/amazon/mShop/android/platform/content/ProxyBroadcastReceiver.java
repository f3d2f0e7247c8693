package com.amazon.mShop.android.platform.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.android.platform.dex.ExceptionUtil;
import com.amazon.mShop.android.platform.dex.SecondDexEntry;

/**
 * This class allows us to ship broadcast receivers inside the seconddex. It forwards
 * #{BroadcastReceiver#onReceive} to a delegate created lazily by #{SecondDexEntry}.
 */
public class ProxyBroadcastReceiver extends BroadcastReceiver {
	private BroadcastReceiverDelgateBase<ProxyBroadcastReceiver> mDelegate;

	public ProxyBroadcastReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// When creation fails, getDelegate returns null and the broadcast is dropped.
		try {
			BroadcastReceiverDelgateBase<ProxyBroadcastReceiver> delegate = getDelegate();
			if (delegate != null) {
				delegate.onReceive_impl(context, intent);
			}
		} catch (NullPointerException npe) {
			// a null delegate is handled above; anything caught here comes from the delegate itself
			ExceptionUtil.reportExceptions(getClass().getSimpleName(), npe);
		}
	}

	/**
	 * Synchronized so concurrent calls create at most one delegate. A failed creation is reported
	 * and leaves the field null, so the next call tries again.
	 */
	public synchronized BroadcastReceiverDelgateBase<ProxyBroadcastReceiver> getDelegate() {
		if (mDelegate == null) {
			try {
				mDelegate = (BroadcastReceiverDelgateBase<ProxyBroadcastReceiver>)
						SecondDexEntry.getInstance().createBroadcastReceiveDelegate(this);
			} catch (RuntimeException re) {
				ExceptionUtil.reportExceptions(getClass().getSimpleName(), re);
			}
		}
		return mDelegate;
	}
}
