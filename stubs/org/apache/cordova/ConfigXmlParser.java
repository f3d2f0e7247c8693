// Stand-in for Apache Cordova's ConfigXmlParser (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads the app's plugin list, res/xml/config.xml: each {@code <feature name="...">} with its
 * {@code <param name="android-package" value="..."/>} gives a plugin's service name and class.
 */
public class ConfigXmlParser {
    private static final String TAG = "ConfigXmlParser";

    private final ArrayList<PluginEntry> mPluginEntries = new ArrayList<>();

    public ArrayList<PluginEntry> getPluginEntries() {
        return mPluginEntries;
    }

    /** Reads the list that the context's package holds; without one, there are no plugins. */
    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            LOG.e(TAG, "res/xml/config.xml is missing");
            return;
        }
        parse(context.getResources().getXml(id));
    }

    public void parse(XmlPullParser xml) {
        String service = null;
        String pluginClass = null;
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                    pluginClass = null;
                } else if (event == XmlPullParser.START_TAG && "param".equals(xml.getName())
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    pluginClass = xml.getAttributeValue(null, "value");
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    if (service != null && pluginClass != null) {
                        mPluginEntries.add(new PluginEntry(service, pluginClass, false));
                    }
                    service = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("The plugin list cannot be read", e);
        }
    }
}
