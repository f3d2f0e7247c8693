/*
 * Keeps one shared PISAMetricsParams, created lazily through getInstance and set through init, and
 * turns it into request metadata. getMetricsMetadata builds URL query pairs with a fresh request
 * id on each call; getQueryMetadata passes the query metadata through for POST use.
 */
package com.a9.pisa.metrics;

import android.net.Uri;
import android.os.Build;

import com.a9.pisa.PISAManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class PISAMetricsManager {

    private PISAMetricsParams mParams;
    private static PISAMetricsManager sInstance;

    private PISAMetricsManager(){}

    public static PISAMetricsManager getInstance(){
        if(sInstance==null){
            sInstance = new PISAMetricsManager();
        }
        return sInstance;
    }

    public void init(PISAMetricsParams params) {
        mParams = params;
    }

    public String getMetricsMetadata(){
        String ret = "";
        // Returns "" unless init ran with a session id and a device id and PISAManager reports an
        // application; requests then go out with no metrics pairs.
        if(mParams == null || mParams.getSessionId() == null || mParams.getUniqueDeviceId() == null || PISAManager.getApplication() == null) {
            return "";
        }

        // Keys carry their "&" and "=", so each pair appends as "&key=value". HashMap iteration
        // order is unspecified, so the order of pairs can differ between calls.
        Map<String, String> metrics_metadata_Map = new HashMap<>();
        metrics_metadata_Map.put("&requestId=", genRequestId());
        metrics_metadata_Map.put("&session=", mParams.getSessionId());
        metrics_metadata_Map.put("&uniqueDeviceId=", mParams.getUniqueDeviceId());
        metrics_metadata_Map.put("&deviceOs=", "Android_"+Build.VERSION.RELEASE);
        metrics_metadata_Map.put("&device=", Build.MODEL);
        metrics_metadata_Map.put("&app=", PISAManager.getApplication());
        metrics_metadata_Map.put("&appPlatform=", mParams.getAppPlatform());

        StringBuilder metadata = new StringBuilder();
        Iterator it = metrics_metadata_Map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pairs = (Map.Entry<String, String>)it.next();
            metadata.append(pairs.getKey() + Uri.encode(pairs.getValue()));
            it.remove();
        }
        ret = metadata.toString();
        return ret;
    }

    public String getQueryMetadata(){
        if (mParams == null) {
            return null;
        }
        return mParams.getQueryMetadata();
    }

    /**
     * A random UUID string loses its four hyphens, going from 36 to 32 hex characters, and only
     * the first 20 are kept.
     */
    private static String genRequestId() {
        String requestId = UUID.randomUUID().toString();
        requestId = requestId.replaceAll("-","");
        if(requestId.length()<20) {
            requestId = String.format("%20s", requestId).replace(' ','0');
        }else{
            requestId = requestId.substring(0,20);
        }
        return requestId;
    }


}
