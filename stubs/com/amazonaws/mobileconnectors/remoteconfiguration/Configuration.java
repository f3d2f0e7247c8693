// Stand-in for the remote configuration library's configuration (README: Stand-ins): the library is the maker's own SDK.
package com.amazonaws.mobileconnectors.remoteconfiguration;

import org.json.JSONObject;

/** One version of an app configuration. */
public interface Configuration {
    /** The configuration's content as JSON. */
    JSONObject getAsJsonObject();
}
