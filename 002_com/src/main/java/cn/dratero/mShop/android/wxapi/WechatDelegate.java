/*
 * Starts a WeChat login by sending an authorization request with the user-info scope. login calls
 * _login, which counts the attempt as a metric, checks that WeChat is installed through
 * WechatPayDelegate, checks its inputs, and splits the callback URL into a stored query string and
 * a state value. It then creates the API handle if needed and sends the request. Any failure opens
 * WechatLoginAlertActivity with a message. The state, the query and the handle are static, so each
 * login overwrites what getMs3pAuthenticationQuery returns.
 */
package cn.dratero.mShop.android.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.payment.wechat.WechatDelegateInterface;
import com.amazon.mShop.util.Util;
import com.tencent.mm.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * A delegate for Wechat login.
 */
public class WechatDelegate implements WechatDelegateInterface {
    private static final String TAG = "WechatDelegate";

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Query parameter of the callback URL whose value becomes the request state.
     */
    private static final String WECHAT_STATE_PARAM = "ip.WeChat.state";

    /**
     * State used when the URL has no such parameter or its query cannot be parsed.
     */
    private static final String UNDEFINED_STATE_STRING = "undefined";

    // call back param keys for metrics
    public static final String PARAM_LOGIN_NUM = "loginNum";

    public static final String PARAM_GET_CODE_SUCC_NUM = "getCodeSuccNum";

    public static final String PARAM_GET_CODE_FAILED_NUM = "getCodeFailedNum";

    // constants used by alert activity
    public static final String KEY_ALERT_MESSAGE_DETAIL = "key_alert_message_detail";

    /**
     * Intent extra keys that WechatLoginAlertActivity reads back for its message and button text.
     */
    public static final String KEY_ALERT_CONFIRM_BTN = "alert_confirm_btn";

    // error codes
    public static final int RET_SUCC_LOGIN_WECHAT = 0;
    /**
     * _login return codes: login maps -5 to the not-installed alert and any other nonzero code to
     * the generic login alert.
     */
    public static final int RET_ERROR_LOGIN_WECHAT = -2;
    public static final int RET_ERROR_NO_INSTALL_WECHAT = -5;

    /**
     * Created on the first login and reused after that; it is separate from the handle held by
     * WechatPayDelegate.
     */
    private static IWXAPI mApiHandle = null;

    // switch for logcat
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    /**
     * State taken from the last callback URL that parsed, sent as the request's state.
     */
    private static String msState = "";

    /**
     * Query of the last callback URL that parsed, with "&state=" and the state appended; empty
     * until then.
     */
    private static String ms3pAuthenticationQuery = "";

    /**
     * Gets ms 3pauthentication query string.
     * @return the ms 3pauthentication query string
     */
    public static String getMs3pAuthenticationQuery() {
        return ms3pAuthenticationQuery;
    }

    /**
     * Get instance of wechat delegate.
     * @return instance of wechat delegate
     */
    public static synchronized WechatDelegate getInstance() {
        // The nested holder class builds the single instance the first time this runs, and class
        // loading makes that thread-safe.
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final WechatDelegate INSTANCE = new WechatDelegate();
    }

    /**
     * Turns the message resource id into text and starts the alert activity, adding the shared
     * confirm-button label.
     */
    public void alertWithMessage(final Context context, final int msgId) {
        Resources res = context.getResources();
        Intent intent = new Intent(context, WechatLoginAlertActivity.class);
        intent.putExtra(KEY_ALERT_MESSAGE_DETAIL, res.getString(msgId));
        intent.putExtra(KEY_ALERT_CONFIRM_BTN, res.getString(R.string.alert_confirm_btn));
        context.startActivity(intent);
    }

    @Override
    public boolean login(final Context context, final String callbackUrl) {
        // For example, with WeChat absent _login returns -5 and the not-installed alert is shown;
        // a failed send returns -2 and the generic alert is shown. Both paths return false.
        final int ret = _login(context, callbackUrl);
        if (RET_ERROR_NO_INSTALL_WECHAT == ret) {
            alertWithMessage(context, R.string.no_install_wechat_alert_detail);
        } else if (ret == RET_SUCC_LOGIN_WECHAT) {
            return true;
        } else {
            alertWithMessage(context, R.string.err_message_wechat_login_detail);
        }
        return false;
    }

    private int _login(final Context context, final String callbackUrl) {
        // Logged before any check, so failed attempts are counted too. The same name serves as
        // both namespace and counter.
        logMetric(WechatDelegate.PARAM_LOGIN_NUM, WechatDelegate.PARAM_LOGIN_NUM);

        // Installation is checked first, so a missing app gets its own -5 code ahead of the
        // argument checks.
        if (!WechatPayDelegate.isWeChatInstalled(context)) {
            return RET_ERROR_NO_INSTALL_WECHAT;
        }

        if (context == null || Util.isEmpty(callbackUrl)) {
            if (DEBUG) {
                Log.d(TAG, "login precondition check failed! loginParameters: " + callbackUrl);
            }

            return RET_ERROR_LOGIN_WECHAT;
        }

        if (!build3pCallbackQuery(callbackUrl)) {
            if (DEBUG) {
                Log.d(TAG, "build3pCallbackQuery failed! loginParameters: " + callbackUrl);
            }

            return RET_ERROR_LOGIN_WECHAT;
        }

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = msState;

        // initialize the handle if necessary
        if (mApiHandle == null) {
            initializeAPIHandle(context);
        }

        if (mApiHandle.sendReq(req)) {
            return RET_SUCC_LOGIN_WECHAT;
        } else {
            return RET_ERROR_LOGIN_WECHAT;
        }
    }

    /**
     * Returns false only when the URL does not parse. Because it returns before any assignment,
     * the previous query and state are kept in that case.
     */
    private static boolean build3pCallbackQuery(final String callbackUrl) {
        URI uri = null;
        try {
            uri = new URI(callbackUrl);
        } catch (final URISyntaxException e) {
            return false;
        }

        ms3pAuthenticationQuery = uri.getQuery() == null ? "" : uri.getQuery();
        msState = getWechatStateFromUrl(uri);

        // append state to query string
        ms3pAuthenticationQuery +=  "&state=" + msState;

        return true;
    }

    /**
     * Decodes the query parameters as UTF-8 and returns the value of the first parameter with the
     * state name. A parse exception or a null list gives the undefined state.
     */
    private static String getWechatStateFromUrl(final URI uri) {
        List<NameValuePair> stateParams = null;
        try {
            stateParams = URLEncodedUtils.parse(uri, "UTF-8");
            if (stateParams == null) {
                return UNDEFINED_STATE_STRING;
            }
        } catch (final Exception e) {
            return UNDEFINED_STATE_STRING;
        }

        for (NameValuePair pair : stateParams) {
            if (TextUtils.equals(pair.getName(), WECHAT_STATE_PARAM)) {
                return pair.getValue();
            }
        }

        return UNDEFINED_STATE_STRING;
    }

    private static void initializeAPIHandle(final Context context) {
        // create and register handle
        mApiHandle = WXAPIFactory.createWXAPI(context, getAppID());
        mApiHandle.registerApp(getAppID());
    }

    /**
     * Logs a metric event with a counter incremented by one.
     * @param namespace name of the metric event
     * @param count name of the counter to increment
     */
    public static void logMetric(final String namespace, final String count) {
        // A null name or counter is ignored and nothing is logged.
        if (namespace == null || count == null) {
            return;
        }

        // Each call logs one event, with its counter raised by 1.0.
        final MetricEvent metric = MetricsDcmWrapper.getInstance().createMetricEvent(namespace);
        metric.addCounter(count, 1.0);
        MetricsDcmWrapper.getInstance().logMetricEvent(metric);
    }

    public static String getAppID() {
        return APP_ID;
    }
}
