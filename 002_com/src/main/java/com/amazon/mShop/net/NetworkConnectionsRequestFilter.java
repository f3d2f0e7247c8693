/*
 * In debug builds, once the app is ready for user interaction, checks each URI that CookieBridge
 * reports as accessed against regular expressions read from a string-array resource. Each URI is
 * reduced to scheme, authority and path, so query and fragment never affect matching. URIs
 * matching no pattern are logged as warnings and counted. If any were counted, one long toast
 * points the developer to logcat.
 */
package com.amazon.mShop.net;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;
import android.widget.Toast;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.startup.AppStartupListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter network connection being initiated during the app start-up.
 * The network connection initiated before the main feature is displayed should be with the up front white list domain.
 */

@Keep
public class NetworkConnectionsRequestFilter extends AppStartupListener {
  private static final String TAG = NetworkConnectionsRequestFilter.class.getSimpleName();

  @Override
  public void onReadyForUserInteraction(){
    if (DebugSettings.DEBUG_ENABLED) {
      Context context = AndroidPlatform.getInstance().getApplicationContext();
      List<Pattern> networkRequestPattern = compilePatterns(context);
      List<URI> appStartURIs = CookieBridge.getAccessedUri();
      int newConnectionOutsideWL = 0;
      for (URI uri : appStartURIs) {
        try {
          // Rebuilding the URI drops query and fragment; a URI that fails to parse is logged at
          // verbose level and not counted.
          URI path = new URI(uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
          String protocolAndUrl = path.toString().trim();
          boolean matched = matchPattern(protocolAndUrl, networkRequestPattern);
          if (!matched) {
            Log.w(TAG, "The new network connection of " + protocolAndUrl + " is outside the whitelist during app start");
            newConnectionOutsideWL ++;
          }
        } catch (URISyntaxException e) {
          Log.v(TAG, "The url is not well formed: " + uri.toString());
        }

      }
      if (newConnectionOutsideWL > 0) {
        Toast.makeText(context, "WARNING: New network connection outside whitelist detected during app start. " +
          "See logcat for details", Toast.LENGTH_LONG).show();
      }
    }
  }

  private List<Pattern> compilePatterns(Context context) {
    List<Pattern>networkRequestPattern = new ArrayList<>();
    for (String networkRequest : context.getResources().getStringArray(R.array.network_request_url)) {
      Pattern pattern = Pattern.compile(networkRequest);
      networkRequestPattern.add(pattern);
    }
    return networkRequestPattern;
  }

  /**
   * Uses matches(), so a pattern must cover the whole string, not just part of it; with an empty
   * pattern list every target returns false.
   */
  boolean matchPattern(String target, List<Pattern> patterns) {
    boolean matchedPattern = false;
    for (Pattern pattern : patterns) {
      Matcher matcher = pattern.matcher(target);
      if (matcher.matches()) {
        matchedPattern = true;
        break;
      }
    }
    return matchedPattern;
  }

}
