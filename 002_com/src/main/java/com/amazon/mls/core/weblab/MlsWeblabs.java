package com.amazon.mls.core.weblab;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mls.core.logcat.LogcatProxy;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stores the treatments of MLS weblabs in SharedPreferences.
 */
public final class MlsWeblabs {

    /** The lazily created singleton instance. */
    private static MlsWeblabs sInstance;

    /**
     * getMlsWeblabs always returns this shared empty list, and nothing in this class adds to it.
     */
    private static final List<Weblab> sWeblabs = Collections.emptyList();

    final SharedPreferences mSharedPreferences;

    /**
     * Synchronized so that concurrent first calls create only one instance. Once it exists, the
     * context argument of later calls is ignored.
     */
    public static synchronized MlsWeblabs getInstance(Context context){
        if(sInstance == null) {
            sInstance = new MlsWeblabs(context);
        }

        return sInstance;
    }

    MlsWeblabs(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // The preferences file is named after this class's fully qualified name plus "SP". Moving
        // or renaming the class switches to a new file, and the stored treatments are no longer
        // read.
        mSharedPreferences = context.getSharedPreferences(
                MlsWeblabs.class.getName() + "SP", Context.MODE_PRIVATE);
    }

    /**
     * @return a List of all MLS weblabs
     */
    public static List<Weblab> getMlsWeblabs() {
        return sWeblabs;
    }

    /**
     * Call this method to update weblabs which were fetched from different places in the client.
     * Previously stored values are cleared and the given ones are stored in SharedPreferences for the app.
     *
     * @param weblabsAndTreatments Map of weblab -> treatment
     */
    public void updateWeblabs(Map<Weblab, String> weblabsAndTreatments) {
        // A null map leaves the stored treatments untouched. An empty map clears them all.
        if (weblabsAndTreatments != null ) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // The Editor applies clear() before the puts of the same commit, so only the given
            // entries remain afterwards.
            editor.clear();
            for (Map.Entry<Weblab, String> entry: weblabsAndTreatments.entrySet()) {
                LogcatProxy.logForAutomation(String.format("Updating MLS weblab %s with treatment %s",
                        entry.getKey().getWeblabName(), entry.getValue()));
                // The weblab name is the key, so two weblabs with the same name keep only the last
                // one iterated.
                editor.putString(entry.getKey().getWeblabName(), entry.getValue());
            }
            // apply() updates the in-memory preferences at once and writes to disk asynchronously.
            editor.apply();
        }
    }

    public static class Weblab {
        private String mWeblabName;
        private String mDefaultTreatment;

        public String getWeblabName() {
            return mWeblabName;
        }
        public String getDefaultTreatment() {
            return mDefaultTreatment;
        }
    }
}
