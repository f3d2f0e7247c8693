/*
 * Runs actions called from Cordova JavaScript by creating a handler class from the action's name,
 * but only after the host activity allows that action. A new handler is made for each call.
 * Handlers that say they need an activity result are kept in a list, and every later activity
 * result goes to each kept handler, newest first. Reset clears that list. Both reset and destroy
 * reset notification receivers on the broadcast manager, which is created only when first
 * requested.
 */
package com.amazon.mShop.mash;

import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.mash.event.MASHBroadcastManager;
import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.web.MASHInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AmazonMASHPlugin extends CordovaPlugin
{
    private static final String TAG = AmazonMASHPlugin.class.getSimpleName();
    private static final String API_PACKAGE_NAME = "com.amazon.mShop.mash.api.";
    private MASHBroadcastManager mMASHBroadcastManager;
    /**
     * Handlers are added here by execute and leave only through removeAmazonMashApi or onReset.
     */
    private List<MASHPluginActionHandler> mWaitForActivityResultHandlers = new ArrayList<MASHPluginActionHandler>();

    private void addAmazonMashApi(MASHPluginActionHandler mashActionHandler) {
        mWaitForActivityResultHandlers.add(mashActionHandler);
    }

    public void removeAmazonMashApi(MASHPluginActionHandler mashActionHandler) {
        mWaitForActivityResultHandlers.remove(mashActionHandler);
    }


    public MASHBroadcastManager getMASHBroadcastManager() {
		// If this getter was never called, resetMASHNotificationReceivers has nothing to reset.
		if (mMASHBroadcastManager == null) {
			mMASHBroadcastManager = new MASHBroadcastManager();
		}
		return mMASHBroadcastManager;
	}


	/**
     * Executes the requested MASH action.
     *
     * @param mashAction        The action to execute.
     * @param args              JSONArray of arguments for the plugin.
     * @param callbackContext   The callback id used when calling back into JavaScript.
     * @return                  True if the action was valid, or false if not.
     */
    @Override
    public boolean execute(String mashAction, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        // The cast requires the host activity to implement MASHInterface, or it throws
        // ClassCastException.
        MASHInterface mashInterface = (MASHInterface) cordova.getActivity();
        if (!mashInterface.isMASHAPIAccessible(mashAction)) {
            callbackContext.error(MASHError.PERMISSION_DENIED.toJSONObejct());
            Log.w(TAG, "AmazonMASHError.PERMISSION_DENIED for " + mashAction);
        } else {
            MASHPluginActionHandler mashActionHandler = getMashActionHandler(mashAction);
            if (mashActionHandler != null) {
                // The handler is registered before its execute runs, so it is already listed when
                // an activity result arrives.
                if (mashActionHandler.needWaitForActivityResult()) {
                    addAmazonMashApi(mashActionHandler);
                }
                mashActionHandler.execute(this, args, callbackContext);
                // Returns true only when a handler was found; a denied action gets an error
                // callback but returns false.
                ret = true;
            }
        }
        return ret;
    }

    // Resolves the handler class by name from the API package.
    private MASHPluginActionHandler  getMashActionHandler(String mashAction) {
        MASHPluginActionHandler  mashActionHandler = null;
        try {
            // For example, action "Foo" loads com.amazon.mShop.mash.api.Foo; a missing class, a
            // wrong type or a failed newInstance is caught and gives null.
            Class<? extends MASHPluginActionHandler> amazonMashApiClass =  Class.forName(	(API_PACKAGE_NAME + mashAction)).asSubclass(MASHPluginActionHandler.class);
            mashActionHandler = amazonMashApiClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "Can not find MASH Action Handler " +mashAction ,  e);
        }
        return mashActionHandler;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // notify the callback function in reverse order
        for (int i = mWaitForActivityResultHandlers.size() - 1; i >= 0 ; i --) {
            // Every kept handler receives every result whatever reqCode is, and none is removed
            // here.
            mWaitForActivityResultHandlers.get(i).onActivityResult(reqCode, resultCode, data);
        }
    }

    @Override
    public void onReset() {
        mWaitForActivityResultHandlers.clear();
        resetMASHNotificationReceivers();
    }


    @Override
    public void onDestroy() {
        resetMASHNotificationReceivers();
    }
    
    private void resetMASHNotificationReceivers() {
		if (mMASHBroadcastManager != null) {
			mMASHBroadcastManager.resetMASHNotificationReceivers(cordova.getActivity());
		}
    }
}
