/*
 * Exposes a React Native native module named "CSA" through which JavaScript passes an error map
 * and a metadata map, which are converted to Java hash maps and handed to the shared CSA logger.
 */
package com.amazon.mshop.csa.ssnap;

import com.amazon.csa.logging.CSALoggerImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "CSA")
public class CSALoggingLibraryModule extends ReactContextBaseJavaModule {
    public CSALoggingLibraryModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @ReactMethod
    public void logError(ReadableMap error, ReadableMap metadata) {
        final CSALoggerImpl logger = CSALoggerImpl.getInstance();
        // Both maps must be non-null, since toHashMap is called on each one directly.
        logger.logError(error.toHashMap(), metadata.toHashMap());
    }

    @Override
    public String getName() {
        return "CSA";
    }

}
