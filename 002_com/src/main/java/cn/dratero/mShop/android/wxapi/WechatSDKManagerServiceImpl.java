/*
 * Implements WechatSDKManagerService by forwarding each call unchanged to the matching static
 * method of WechatSDKManager and returning its result. It holds no state of its own.
 */
package cn.dratero.mShop.android.wxapi;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.amazon.mShop.WechatSDKManagerService;

/**
 * Keeps this class and its name through code shrinking, even though nothing here refers to it
 * directly.
 */
@Keep
public class WechatSDKManagerServiceImpl implements WechatSDKManagerService {
    @Override
    public boolean hasPendingTransaction() {
        return WechatSDKManager.hasPendingTransaction();
    }

    @Override
    public void clearPendingTransaction() {
        WechatSDKManager.clearPendingTransaction();
    }

    @Override
    public boolean timelineSupported(Context context) {
        return WechatSDKManager.timelineSupported(context);
    }

    @Override
    public boolean sendRequest(Context context, Intent data, String eventRefMarker) {
        return WechatSDKManager.sendRequest(context, data, eventRefMarker);
    }

    @Override
    public boolean sendResponse(Context context, Intent data) {
        return WechatSDKManager.sendResponse(context, data);
    }
}
