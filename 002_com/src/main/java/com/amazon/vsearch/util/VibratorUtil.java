package com.amazon.vsearch.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Utility to abstract out vibrator apis
 */
public class VibratorUtil {

    private Vibrator mVibrator;
    private static VibratorUtil INSTANCE;

    /**
     * Get instance of VibratorUtil
     * @param context -- Context
     * @return -- VibratorUtil instance
     */
    public static VibratorUtil getInstance(Context context){
        // The first call fixes the instance for the whole process and later contexts are ignored.
        // If that first context is null, vibratePhone never does anything.
        if(INSTANCE == null){
            INSTANCE =  new VibratorUtil(context);
        }
        return INSTANCE;
    }

    private VibratorUtil(Context context) {
        if(context != null){
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * Vibrate for certain number of milliseconds
     * @param milliSeconds -- number of milliseconds
     */
    public void vibratePhone(int milliSeconds) {
        // Does nothing when no vibrator service was obtained.
        if(mVibrator != null) {
            mVibrator.vibrate(milliSeconds);
        }
    }
}
