package com.amazon.mShop.search.viewit.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.search.viewit.ViewItMetricHelper;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;

/**
 *
 * This class will return the Android Context
 *
 */
public class ScanItApplication
{
    /**
     * Created lazily. getInstance is synchronized, so only one instance is ever created.
     */
    private static ScanItApplication INSTANCE = null;
    /**
     * Null until setContext is called. getDeviceId passes it through unchanged.
     */
    private Context mContext;
    private FlowStateEngineParameters mParameters;

    /**
     * Get the shared ScanItApplication instance, creating it on first use.
     * @return The ScanItApplication instance
     */
    public static synchronized ScanItApplication getInstance()
    {

        if (null == INSTANCE)
        {
            INSTANCE = new ScanItApplication();
        }
        return INSTANCE;
    }

    /**
     * Returns ViewItMetricHelper that allows the access to different metrics capabilities.
     * @return ViewItMetricHelper to provide access to metric helpers
     */
    public static ViewItMetricHelper getMetricsHelper()
    {
        // Static, so metrics are available before the instance has a context.
        return ViewItMetricHelper.getInstance();
    }

    /**
     * Get the mshop context, this is more base application information than anything, not related directly to ViewIt
     * @return The android Context
     */
    public Context getContext()
    {
        return this.mContext;
    }

    /**
     * Set the android Context
     * @param context The android Context
     */
    public void setContext(Context context)
    {
        this.mContext = context;
    }

    /**
     * Gets the FlowStateEngineParameters for this Scan It Session
     * @return the FlowStateEngineParameters for this Scan It Session.
     */
    public FlowStateEngineParameters getFlowStateEngineParameters()
    {
        return this.mParameters;
    }

    /**
     * Sets the FlowStateEngineParameters to be used to configure the ViewIt application.
     * @param parameters FlowStateEngineParameters for this Scan It Session
     */
    public void setFlowStateEngineParameters(FlowStateEngineParameters parameters)
    {
        this.mParameters = parameters;
    }

    /**
     * @return the current ID session that this application is running under.
     */
    public String getSessionId()
    {
        // Read fresh from the cookie bridge on every call and never cached here.
        return CookieBridge.getCurrentSessionId();
    }

    /**
     * @return the device ID for this device.
     */
    public String getDeviceId()
    {
        return FlowUserDataManager.getInstance().getDeviceIdFromApplicationContext(this.getContext());
    }
    /**
     * @return the FSE client metadata for this device.
     */
    public String getFSEMetadata ()
    {
        // Returns null when Flow has no client metadata, and its string form otherwise.
        return (FlowUserDataManager.getInstance().getFseClientMetadata() !=null) ? FlowUserDataManager.getInstance().getFseClientMetadata().toString(): null;
    }

    /**
     * Get an SharedPreferences with the ContextWrapper passed in.
     * @param context
     * @return SharedPreferences in the scanit "file"
     */
    public static SharedPreferences getScanItSharedPreferences(ContextWrapper context)
    {
        // Every caller shares the same private preferences file name, so all ScanIt preferences
        // live in one file.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("com.amazon.mShop.search.viewit", Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    /**
     * @return the FSE Client Device Info for the device.
     */
    public ClientDeviceInfo getFSEClientDeviceInfo()
    {
        return FlowUserDataManager.getInstance().getClientDeviceInfo();
    }
}
