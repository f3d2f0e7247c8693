/*
 * Answers accessibility-service queries from the web layer as a Cordova plugin. execute maps an
 * action name to one of three handlers. Each handler builds its own A11yAndroidService on the
 * application context and replies through the callback context with a JSON object or array. An
 * unrecognized service name is reported as a NOT_SUPPORTED error, and an unknown action makes
 * execute return false without touching the callback.
 */
package com.amazon.mobile.smash.ext.a11y;

import android.content.Context;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.a11y.A11yAndroidService;
import com.amazon.mobile.a11y.A11yService;
import com.amazon.mobile.a11y.A11yServiceName;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.mobile.mash.error.MASHError;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A11yServicesPlugins extends MASHCordovaPlugin {


  @Override
  public boolean execute(String action, JSONObject data, CallbackContext callbackContext) throws JSONException {

       boolean isSuccess = true;
       // All three handlers use the application context from the platform singleton.
       Context ctx = AndroidPlatform.getInstance().getApplicationContext();
       CallbackContext cbContext = callbackContext;


      switch (action) {
          case "isServiceEnabled":
              isServiceEnabled(data.getString("a11yName"), ctx, cbContext);
              break;
          case "getAvailableServices":
              getAvailableServices(ctx, cbContext);
              break;
          case "getEnabledServices":
              getEnabledServices(ctx, cbContext);
              break;
          default:
              // No callback is invoked for an unknown action; the false return value is the only
              // signal to Cordova.
              isSuccess = false;
      }

    return isSuccess;
  }


    protected void isServiceEnabled(String serviceName, Context ctx, CallbackContext callBack) throws JSONException {
        try{
            A11yService a11yService = new A11yAndroidService(ctx);
            // valueOf accepts only an exact enum constant name, so any other string throws
            // IllegalArgumentException, which the catch below turns into an error reply. A missing
            // a11yName key fails earlier in getString with JSONException.
            boolean isOn = a11yService.isServiceEnabled(A11yServiceName.valueOf(serviceName));
            JSONObject ret = new JSONObject();
            ret.put("result", isOn);
            callBack.success(ret);
        }
        catch(IllegalArgumentException e){
            String message = serviceName + " does not exist or is not supported in this api";
            int code = MASHError.NOT_SUPPORTED.getCode();
            JSONObject err = new JSONObject();
            err.put("code", code);
            err.put("message", message);
            callBack.error(err);
        }
    }

    public void getAvailableServices(Context ctx, CallbackContext callBack) throws JSONException {
        A11yService a11yService = new A11yAndroidService(ctx);
        List list = a11yService.getAvailableServices();
        // The JSONArray is built by parsing the list's string form, so a parse failure propagates
        // out of execute as JSONException.
        JSONArray ret = new JSONArray(list.toString());
        callBack.success(ret);
    }

    protected void getEnabledServices(Context ctx, CallbackContext callBack){
        List<String> listOfEnabledServices = new ArrayList();
        A11yService a11yService = new A11yAndroidService(ctx);
        A11yServiceName[] all = A11yServiceName.values();
        // The enum constants are checked in declaration order, so enabled names appear in that
        // order, and an empty array means none is on.
        for(A11yServiceName a11yServiceName : all) {
            if(a11yService.isServiceEnabled(a11yServiceName)) {
                listOfEnabledServices.add(a11yServiceName.name());
            }
        }

        JSONArray ret = new JSONArray(listOfEnabledServices);
        callBack.success(ret);
    }

}
