package com.amazon.mShop.android.platform.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This is one half of the two-part classes (the other being the #{ProxyBroadcastReceiver} class
 * that allows us to ship broadcast receivers in second dex.
 *
 * @param <T> The type of the broadcast receiver
 */
public abstract class BroadcastReceiverDelgateBase<T extends BroadcastReceiver> {
	/**
	 * @see {@link android.content.BroadcastReceiver#onReceive(Context, Intent)}
	 */
	public abstract void onReceive_impl(Context context, Intent intent);
}
