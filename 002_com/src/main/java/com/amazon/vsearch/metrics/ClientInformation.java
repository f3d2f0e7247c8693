/*
 * Collects client metadata for metrics as a lazily created singleton. The constructor builds an
 * immutable map once, holding the device id and a string of the related weblab assignments.
 * getMetaData returns that same map on every call, so the map is not refreshed if these values
 * later change. The weblab string is cached in a field, and the customer id is looked up again on
 * each call.
 */
package com.amazon.vsearch.metrics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.platform.extension.weblab.Weblab;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.vsearch.config.VSearchApp;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;

public class ClientInformation
{
    public static final String A9VS_DEVICE_ID = "A9VSDeviceId";
    public static final String APP_NAME = "AppName";
    public static final String DEVICE_NAME = "deviceName";
    public static final String WEBLABS = "weblabs";
    private static final String TAG = ClientInformation.class.getName ();
    private static ClientInformation mClientInformation;
    private ImmutableMap.Builder<String, String> mMetaDataMapBuilder;
    private ImmutableMap<String, String> mMetaDataMap;
    private String mStringOfWeblabs = null;

    private ClientInformation()
    {
        initMetaData ();
    }

    public static ClientInformation getInstance()
    {
        if ( mClientInformation == null )
        {
            mClientInformation = new ClientInformation ();
        }
        return mClientInformation;
    }

    private void initMetaData ()
    {
        mMetaDataMapBuilder = ImmutableMap.builder ();

        String deviceId = VSearchApp.getInstance ().getDeviceId ();
        Log.d ( TAG, "A9 Device Id: " + deviceId );
        putInMap ( A9VS_DEVICE_ID, deviceId );

        // mStringOfWeblabs is still null here, so the call computes the string rather than
        // returning the cache, and its result becomes the cache.
        mStringOfWeblabs = getScanItWeblabsAsStringForMetrics ();
        putInMap ( WEBLABS, mStringOfWeblabs );

        mMetaDataMap = mMetaDataMapBuilder.build ();
    }

    private void putInMap ( final String key, final String value )
    {
        // Guava's builder throws NullPointerException on a null key or value. Catching it drops
        // only that entry, so a null device id leaves just the weblabs entry.
        try
        {
            mMetaDataMapBuilder.put ( key, value );
        }
        catch ( NullPointerException e )
        {
            Log.e ( TAG, "ERROR - (" + key + ", " + value + ") Cannot put NULL entry in ImmutableMap" );

        }
    }

    public ImmutableMap<String, String> getMetaData ()
    {
        return mMetaDataMap;
    }


    public String getCustomerDirectedId ()
    {
        return SSOUtil.getCurrentAccount ( (Context) Platform.Factory.getInstance ().getApplicationContext () );
    }

    public String getScanItWeblabsAsStringForMetrics ()
    {
        // An empty cached string counts as unset, so when no weblab matches, the list is rebuilt
        // on every call.
        if ( !TextUtils.isEmpty ( mStringOfWeblabs ) )
        {
            return mStringOfWeblabs;
        }

        StringBuilder builder = new StringBuilder ();

        Iterable<Weblab> weblabs = Weblabs.getWeblabs ();
        for ( Weblab weblab : weblabs )
        {
            // Upper-casing with Locale.ENGLISH keeps the match independent of the device language.
            String plainWeblabName = weblab.getWeblab ().getName ().toUpperCase ( Locale.ENGLISH );
            if ( isRelatedToScanIt ( plainWeblabName ) )
            {
                builder.append ( plainWeblabName );
                builder.append ( "-" );
                builder.append ( weblab.getWeblab ().getTreatmentAssignment () );
                builder.append ( "_" );
            }
        }
        // Example: SCAN_IT_FOO with treatment T1 and a9vs_bar with C build
        // "SCAN_IT_FOO-T1_A9VS_BAR-C_", and the last underscore is removed below. With no match,
        // the empty string is returned as is.
        if ( builder.length () == 0 )
        {
            return builder.toString ();
        }
        // Drop the trailing delimiter
        return builder.substring ( 0, builder.length () - 1 );
    }

    private static boolean isRelatedToScanIt ( final String plainWeblabName )
    {
        // This is a substring test on the upper-cased name, so a token anywhere counts, as in
        // "MY_A9VS_TEST".
        return (
                plainWeblabName.contains ( "SCAN_IT" ) || plainWeblabName.contains ( "A9VS" )
        );
    }


}
