/*
 * Builds help-page URLs for visual search modes and opens them in a web view. Both openers start
 * from one base address and append a path segment, then a version and a language query parameter.
 * getModesHelpUrl reads the version from a string resource, while the deep-link opener fixes it at
 * "1.0". The language value comes from the app's current locale through getLocaleValue, and
 * getModesHelpUrl can add a repeated mode parameter per reaction type. A single lazily created
 * instance serves all callers.
 */
package com.amazon.vsearch.help;

import android.content.Context;

import com.amazon.mShop.util.WebUtils;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.mshop.ModesHelpPageInterface;

import java.util.Locale;

public class ModesHelpPageInterfaceImpl implements ModesHelpPageInterface
{
    // Singleton instance
    private static ModesHelpPageInterfaceImpl INSTANCE = null;
    private static final String LANG_PARAM_KEY = "lang=";
    private static final String MODE_PARAM_KEY = "mode=";
    private static final String AMP = "&";
    private static final String VERSION_PARAM_KEY = "version=";
    private static final String QUESTION_MARK = "?";
    private static final String BASE_HELP_URL =
            "https://www.amazon.com/visual-search/help/";
    private static final String UNDERSCORE = "_";
    private static final String VERSION_PARAM_VALUE = "1.0";


    private ModesHelpPageInterfaceImpl ()
    {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ModesHelpPageInterface instance ()
    {
        if ( INSTANCE == null )
        {
            INSTANCE = new ModesHelpPageInterfaceImpl ();
        }
        return INSTANCE;
    }

    @Override
    public void openModesHelpPage ( final Context context, final String modeId, final String ...reactionTypes )
    {

        // The web view opens before the help-selected metric is logged, and only this opener logs
        // it; the deep-link opener does not.
        WebUtils.openWebview ( context, getModesHelpUrl ( context, modeId, reactionTypes ) );
        ModesMetricsWrapper.logHelpSelected ();

    }

    @Override
    public void openModesHelpPageForDeepLinks ( final Context context, final String path )
    {
        // Unlike getModesHelpUrl, the path is used as given and no mode parameters are added.
        StringBuilder url = new StringBuilder ( BASE_HELP_URL );
        url.append ( path );
        url.append ( QUESTION_MARK );
        url.append ( VERSION_PARAM_KEY );
        url.append ( VERSION_PARAM_VALUE );
        url.append ( AMP );
        url.append ( LANG_PARAM_KEY );
        url.append ( getLocaleValue() );

        WebUtils.openWebview ( context, url.toString() );
    }

    /**
     * DESCRIPTION
     * <p/>
     * This method will return the mode Url
     */
    @Override
    public String getModesHelpUrl ( final Context context, final String modeId, final String ...reactionTypes )
    {
        StringBuilder url = new StringBuilder ( BASE_HELP_URL );
        url.append ( modeId );
        url.append ( QUESTION_MARK );
        String version =
                "" + context.getResources ().getString ( R.string.camera_search_help_url_version );
        url.append ( VERSION_PARAM_KEY );
        url.append ( version );
        url.append ( AMP );
        url.append ( LANG_PARAM_KEY );
        url.append ( getLocaleValue() );

        // A varargs call with no reaction types passes an empty array, which adds nothing, so this
        // check only skips an explicit null. Example: modeId "barcode", version "2", locale en_US
        // and types "a","b" give base + "barcode?version=2&lang=en_US&mode=a&mode=b".
        if ( reactionTypes != null )
        {
            url = joinBaseUrlWithUrlParams ( url.toString (), MODE_PARAM_KEY, reactionTypes );
        }
        return url.toString ();
    }

    /**
     * DESCRIPTION
     * <p/>
     * This method will return the locale value of the app.
     */
    private String getLocaleValue ()
    {
        Localization localizationService =
                ShopKitProvider.getService ( Localization.class,
                        R.id.VISUAL_SEARCH );
        Locale currentLocale = localizationService.getCurrentApplicationLocale ();
        // Joins language and country with an underscore, so German/Germany gives "de_DE". A locale
        // without a country yields a trailing underscore, as in "en_".
        StringBuilder localeUrlValue = new StringBuilder ( currentLocale.getLanguage() );
        localeUrlValue.append ( UNDERSCORE );
        localeUrlValue.append ( currentLocale.getCountry() );

        return localeUrlValue.toString ();
    }

    /**
     * DESCRIPTION
     * <p/>
     * This method will join the Base Url with the given parameters
     *
     * @param baseUrl      is the url used while making the request.
     * @param modeIds      are the modes that belong to that url.
     * @param paramkeyName is the key name that is used as a parameter.
     */

    private StringBuilder joinBaseUrlWithUrlParams ( final String baseUrl, final String paramkeyName,
                                                     final String ...modeIds )
    {
        StringBuilder url = new StringBuilder ( baseUrl );

        // Each value gets its own "&" plus key, so the base passed in must already hold the "?"
        // that starts the query.
        for ( String modeId : modeIds )
        {
            url.append ( AMP );
            url.append ( paramkeyName );
            url.append ( modeId );
        }
        return url;
    }
}
