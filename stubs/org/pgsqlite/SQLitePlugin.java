// Stand-in for the React Native library module SQLitePlugin (README: Stand-ins): no registry here serves it,
// and no JavaScript runs here to call it; it carries the name under which JavaScript would reach it.
package org.pgsqlite;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class SQLitePlugin extends ReactContextBaseJavaModule {
    public SQLitePlugin(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SQLite";
    }
}
