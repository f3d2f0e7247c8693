package cn.dratero.mShop.android.wxapi;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.util.Util;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A delegate for Wechat payment.
 */
public class WechatPayDelegate {
    private static final String TAG = "WechatPaymentDelegate";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    // parameter indices
    static final String APP_ID_INDEX = "appId";
    static final String NONCE_STR_INDEX = "nonceStr";
    static final String PACKAGE_INDEX = "package";
    static final String PARTNER_ID_INDEX = "partnerId";
    static final String PREPAY_ID_INDEX = "prepayId";
    static final String SIGN_INDEX = "sign";
    static final String TIMESTAMP_INDEX = "timestamp";

    /**
     * Shared by the install check and payment, and created on whichever runs first.
     */
    private static IWXAPI mApiHandle = null;

    // switch for logcat
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;
    // return URL after a payment
    private static String msReturnUrl = "https://www.shop.example";
    // return URL after a WeChat contract is signed
    private static String wxcReturnUrl = "https://www.shop.example";

    /**
     * Gets to return url.
     *
     * @return the to return url
     */
    public static String getToReturnUrl() {
        return msReturnUrl;
    }

    /**
     * Gets contract create return url.
     *
     * @return the contract create return url
     */
    public static String getContractCreateReturnUrl() {
        return wxcReturnUrl;
    }

    /**
     * Check whether wechat is installed.
     *
     * @param context current context
     * @return whether or not WeChat is installed
     */
    public static boolean isWeChatInstalled(final Context context) {
        // initialize the handle if necessary
        if (mApiHandle == null) {
            initializeAPIHandle(context);
        }

        // minimum WeChat API level that supports payment
        return mApiHandle.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Let WeChat to pay.
     *
     * @param context           current context
     * @param paymentParameters payment parameters
     * @return whether or not the action succeeded
     */
    public static boolean payWithWechat(final Context context, final String paymentParameters,
                                        final String returnUrl) {
        // This returns before the return URL is saved, so a rejected call leaves the previous URL
        // in place.
        if (context == null || Util.isEmpty(paymentParameters)) {
            Log.d(TAG, "payWithWechat precondition check failed! payParameters: "
                    + paymentParameters);

            return false;
        }

        // save the return url
        msReturnUrl = returnUrl;

        // Each field is read under the key named by the constants above. Keys are camelCase and
        // case sensitive.
        final PayReq req = new PayReq();
        try {
            final JSONObject jsonObject = new JSONObject(paymentParameters);
            req.appId = jsonObject.getString(APP_ID_INDEX);
            req.nonceStr = jsonObject.getString(NONCE_STR_INDEX);
            req.packageValue = jsonObject.getString(PACKAGE_INDEX);
            req.partnerId = jsonObject.getString(PARTNER_ID_INDEX);
            req.prepayId = jsonObject.getString(PREPAY_ID_INDEX);
            req.sign = jsonObject.getString(SIGN_INDEX);
            req.timeStamp = jsonObject.getString(TIMESTAMP_INDEX);
        } catch (final JSONException exception) {
            Log.e(TAG, "Exception caught: " + exception.getMessage());
        }

        if (DEBUG) {
            Log.d(TAG, "Sending pay request to Wechat, req: " + paymentParameters);
        }

        // initialize the handle if necessary
        if (mApiHandle == null) {
            initializeAPIHandle(context);
        }

        // True only means WeChat accepted the request. The payment result arrives separately.
        return mApiHandle.sendReq(req);
    }

    private static void initializeAPIHandle(final Context context) {
        // create and register handle
        mApiHandle = WXAPIFactory.createWXAPI(context, getAppID());
        mApiHandle.registerApp(getAppID());
    }

    /**
     * Built from the opensdk package, separate from mApiHandle, so each handle is created and
     * registered on its own.
     */
    private static com.tencent.mm.opensdk.openapi.IWXAPI mWeChatContractApiHandle = null;

    /**
     * The return URL is stored before sending, so getContractCreateReturnUrl reports it even if
     * sendReq fails.
     */
    public static boolean createWeChatContract(final Context context, final String url, final String wxcReturnUrl) {
        WechatPayDelegate.wxcReturnUrl = wxcReturnUrl;

        final OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;

        if (DEBUG) {
            Log.d(TAG, "Sending create contract request to WeChat via URL: " + url);
        }

        // initialize the handle if necessary
        if (mWeChatContractApiHandle == null) {
            // create and register handle
            mWeChatContractApiHandle = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, getAppID());
            mWeChatContractApiHandle.registerApp(getAppID());
        }

        return mWeChatContractApiHandle.sendReq(req);
    }

    public static String getAppID() {
        return APP_ID;
    }
}
