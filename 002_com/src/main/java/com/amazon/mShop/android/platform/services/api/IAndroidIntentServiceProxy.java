package com.amazon.mShop.android.platform.services.api;

import android.content.Intent;
import android.os.IBinder;

/**
 * Proxy for the Intent service lifecycle.
 */
public interface IAndroidIntentServiceProxy extends IAndroidServiceProxy
{
	/**
	 * Proxied onBind from Intent service
	 * @param intent The Intent that was passed to {@link android.content.Context#bindService}
	 * @return the binder returned by the service's own onBind
	 */
	abstract IBinder superOnBind(Intent intent);

}
