/*
 * Bridges the shop app to pantry code that it reaches only by reflection, and sends pantry
 * add-to-cart requests over Volley. The search widget and scoped-search calls look up classes in
 * com.amazon.pantry.search by name on each call. Any lookup or invocation failure is logged and
 * swallowed, so callers carry on without pantry behavior. Add-to-cart builds a form POST with
 * session and locale cookies and routes the parsed JSON result to a callback. Network requests go
 * through one lazily created queue held in a static field and guarded by the class lock.
 */
package com.amazon.mShop.pantry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.rendering.api.FragmentContainer;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.pantry.util.Constants;
import com.amazon.pantry.util.JsonUtil;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A Util class that has all Pantry related static functions
 * It initializes all the pantry related classes/methods that are included in
 * apk using reflection.
 */
public class PantryUtils {

    /**
     * Shared Volley queue that stays null until the first getRequestQueue call creates it. Read it
     * only through that method so the lazy creation stays under the class lock.
     */
    private static RequestQueue sRequestQueue;

   /**
    * Builds the pantry search widget only when the PANTRY_SUBNAV treatment is anything other than
    * T1. The result is null on T1, or when the class, its public one-argument Context constructor
    * or the construction fails, so callers must handle null.
    */
   public static ExternalSearchWidget getPantryWidget(final Context context) {
        if (!Weblabs.getWeblab(R.id.PANTRY_SUBNAV).triggerAndGetTreatment().equals("T1")) {
            try {
                // Passing false loads the class without running its static initializer; that runs
                // only when newInstance below first constructs it.
                Class<?> clazz = Class.forName("com.amazon.pantry.search.PantrySearchWidget", false, PantryUtils.class.getClassLoader());
                Constructor<?> constructor = clazz.getConstructor(Context.class);
                return (ExternalSearchWidget) constructor.newInstance(context);
            } catch (ClassNotFoundException exception) {
                Log.e("PantryUtils", exception.toString());
            } catch (NoSuchMethodException exception) {
                Log.e("PantryUtils", exception.toString());
            } catch (InstantiationException exception) {
                Log.e("PantryUtils", exception.toString());
            } catch (IllegalAccessException exception) {
                Log.e("PantryUtils", exception.toString());
            } catch (InvocationTargetException exception) {
                // An exception thrown by the widget constructor itself arrives here wrapped, and
                // is logged rather than rethrown.
                Log.e("PantryUtils", exception.toString());
            }
            return null;
        }
        return null;
    }

    /**
     * @return true when the scoped search fix weblab is on treatment T1
     */
    public static boolean isScopeSearchFixEnabled() {
        // Unlike getPantryWidget, this also records the trigger on the weblab. Comparing against
        // the literal first means a null treatment yields false.
        return "T1".equals(com.amazon.mShop.weblab.Weblab.MSHOP_PANTRY_SCOPED_SEARCH_FIX
                .getWeblab().getTreatmentAndRecordTrigger().getTreatment());
    }

    /**
     * Checks if the current activity has a pending navigation to a pantry page.
     * @return true if the pending target URI refers to a pantry page
     */
    public static boolean shouldInflatePantrySubnav() {
        // Reads the pending load of the current activity's fragment. Any missing link in that
        // chain leaves pendingUrl null and the answer false: an activity that is not a
        // FragmentContainer, no fragment, no arguments, nothing of type NavigationParameters under
        // pendingLoad, or no target URI.
        final ContextService contextService = ShopKitProvider.getService(ContextService.class);
        Activity activity = contextService.getCurrentActivity();
        String pendingUrl = null;
        if(activity instanceof FragmentContainer) {
            Fragment fragment = ((FragmentContainer)activity).getFragment();
            if(fragment != null && fragment.getArguments() != null) {
                Uri pendingUri = null;
                Bundle arguments = fragment.getArguments();
                if(arguments.get("pendingLoad") instanceof NavigationParameters) {
                    NavigationParameters navParams = (NavigationParameters)arguments.get("pendingLoad");
                    pendingUri = navParams.getTargetUri();
                }
                if(pendingUri != null) {
                    pendingUrl = pendingUri.toString();
                }
            }
        }
        // Decoding first lets an encoded URL match too; for example, a query holding i%3Dpantry
        // decodes to i=pantry and returns true. A null pendingUrl stays null here and ends in
        // false.
        String decodedPendingUrl = Uri.decode(pendingUrl);
        // The match is a plain, case-sensitive substring test anywhere in the URL, and it covers
        // both the i=pantry and the i:pantry forms.
        if (decodedPendingUrl != null && (decodedPendingUrl.contains("i=pantry") || decodedPendingUrl.contains("i:pantry"))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Registers a scoped search page with the pantry scope-search controller, fetched through its
     * static getInstance. getDeclaredMethod also finds non-public methods, but the four-String
     * signature must match exactly. Every failure, including an exception thrown inside the
     * target, is only logged, and the call then has no effect.
     */
    public static void addScopedSearchPage(String searchHint, String dropdownPrefix, String dropdownPageTitle,
            String URL) {
        try {
            Class<?> clazz = Class.forName("com.amazon.pantry.search.PantryScopeSearchController", false, PantryUtils.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("getInstance");
            // Invoking with a null receiver works only because getInstance is static.
            Object scopeSearchController = method.invoke(null);
            method = clazz.getDeclaredMethod("addSearchScopedPage", String.class, String.class, String.class, String.class);
            method.invoke(scopeSearchController, searchHint, dropdownPrefix, dropdownPageTitle, URL);
        } catch (ClassNotFoundException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (NoSuchMethodException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (IllegalAccessException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (InvocationTargetException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch(SecurityException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (IllegalArgumentException exception) {
            Log.e("PantryUtils", exception.toString());
        }
    }

    /**
     * Follows the same reflective path as addScopedSearchPage and hands the search intent to the
     * controller's addSearchScoping. The class and both methods are looked up again on every call,
     * with nothing cached.
     */
    public static void addSearchScoping(Intent searchIntent) {
        try {
            Class<?> clazz = Class.forName("com.amazon.pantry.search.PantryScopeSearchController", false, PantryUtils.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("getInstance");
            Object scopeSearchController = method.invoke(null);
            method = clazz.getDeclaredMethod("addSearchScoping", Intent.class);
            method.invoke(scopeSearchController,searchIntent);
        } catch (ClassNotFoundException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (NoSuchMethodException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (IllegalAccessException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (InvocationTargetException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch(SecurityException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (IllegalArgumentException exception) {
            Log.e("PantryUtils", exception.toString());
        }
    }

    /**
     * Passes the intent and the previous query to handlePreviousSearchInfo on the controller,
     * whose two-argument signature must match exactly. A failure is only logged, so the caller
     * cannot tell whether the info was delivered.
     */
    public static void sendPreviousSearchInfo(Intent intent, RetailSearchQuery searchQuery) {
        try {
            Class<?> clazz = Class.forName("com.amazon.pantry.search.PantryScopeSearchController", false, PantryUtils.class.getClassLoader());
            Method method = clazz.getDeclaredMethod("getInstance");
            Object scopeSearchController = method.invoke(null);
            method = clazz.getDeclaredMethod("handlePreviousSearchInfo", Intent.class, RetailSearchQuery.class);
            method.invoke(scopeSearchController, intent, searchQuery);
        } catch (ClassNotFoundException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (NoSuchMethodException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (IllegalAccessException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (InvocationTargetException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch(SecurityException exception) {
            Log.e("PantryUtils", exception.toString());
        } catch (IllegalArgumentException exception) {
            Log.e("PantryUtils", exception.toString());
        }
    }

    /**
     * Posts one Pantry add-to-cart request to the current marketplace. A response that
     * {@link JsonUtil#isSuccessATCResponse} accepts goes to {@link PantryAddToCartCallBack#onSuccess};
     * a refused or unreadable response and a network error go to onError.
     */
    public static void startAddToCartRequest(final Context context, final String asin, final String offerId,
            final int quantity, final String couponId, final String couponMessage,
            final PantryAddToCartCallBack callBack) {
        // Form fields sent as the POST body through getParams. The asin, offer id and quantity are
        // always set; quantity 3, for example, is sent as the string 3. Session id, promotion id
        // and coupon message are added only when they are non-null.
        final Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.PARAM_ASIN, asin);
        params.put(Constants.PARAM_OFFERING_ID, offerId);
        params.put(Constants.PARAM_QUANTITY, String.valueOf(quantity));
        final String sessionId = CookieBridge.getCookieForName("session-id", context);
        if (sessionId != null) {
            params.put(Constants.PARAM_SESSION_ID, sessionId);
        }
        if (couponId != null) {
            params.put(Constants.PARAM_PROMOTION_ID, couponId);
        }
        if (couponMessage != null) {
            params.put(Constants.PARAM_COUPON_MESSAGE, couponMessage);
        }
        // The locale cookies are read once, when the request is built, and the same string goes
        // into every header map built for this request.
        final String cookie = CookieBridge.getCookiesOfCurrentLocale(context, true);
        // The target is the current marketplace base URL, joined by a slash to the pantry
        // add-to-cart path constant.
        StringRequest request = new StringRequest(Request.Method.POST,
                LocaleUtils.getCurrentMarketplaceUrl() + "/" + Constants.URL_PANTRY_ADD_TO_CART_REQ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not a JSON object throws JSONException and reaches
                            // onError. Valid JSON that isSuccessATCResponse rejects becomes an
                            // error whose message carries the raw body.
                            JSONObject json = new JSONObject(response);
                            if (JsonUtil.isSuccessATCResponse(json)) {
                                callBack.onSuccess(json);
                            } else {
                                callBack.onError(new Exception("Pantry add to cart refused: " + response));
                            }
                        } catch (JSONException e) {
                            callBack.onError(e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures and non-success HTTP statuses arrive here. onError
                        // can therefore receive a VolleyError, a JSONException or a plain
                        // Exception, depending on the cause.
                        callBack.onError(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // A fresh map on each call holds the captured cookie string and the platform user
                // agent.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put(Constants.HEADER_COOKIE, cookie);
                headers.put(Constants.HEADER_USER_AGENT, AndroidPlatform.getInstance().getUserAgent());
                return headers;
            }
        };
        // Adding to the queue only schedules the request; this method returns at once and the
        // callback fires later.
        getRequestQueue().add(request);
    }

    /**
     * Creates the shared queue on first use from the application context, not from any caller's
     * context. Being synchronized, concurrent first calls cannot create two queues.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(AndroidPlatform.getInstance().getApplicationContext());
        }
        return sRequestQueue;
    }
}
