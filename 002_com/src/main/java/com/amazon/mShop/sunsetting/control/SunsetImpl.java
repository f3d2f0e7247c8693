/*
 * Relaunches the last sunset experience only when preferences record it as forced and the executor
 * reports its forced action as not completed; otherwise it does nothing.
 */
package com.amazon.mShop.sunsetting.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mShop.sunsetting.control.api.Sunset;
import com.amazon.mShop.sunsetting.model.SunsetExperience;

public class SunsetImpl implements Sunset {
    @Override
    public void startLastShownForcedExperienceIfNeeded(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sunsetSharedPreferences",
                Context.MODE_PRIVATE);

        boolean isForcedExperienceInShared = prefs.getBoolean("lastShownExperienceForced", false);
        // The flag defaults to false, so when no flag is stored no executor is created.
        if (isForcedExperienceInShared) {
            SunsettingExecutor sunsettingExecutor = new SunsettingExecutor(context);
            boolean isForcedActionCompleted = sunsettingExecutor.isForcedActionCompleted();

            // The last shown experience is rebuilt by the executor and launched with the caller's
            // context.
            if (!isForcedActionCompleted) {
                SunsetExperience lastShownSunsetExperience = sunsettingExecutor.buildLastShownSunsetExperience();
                sunsettingExecutor.launchSunsettingExperience(lastShownSunsetExperience, context);
            }
        }
    }
}
