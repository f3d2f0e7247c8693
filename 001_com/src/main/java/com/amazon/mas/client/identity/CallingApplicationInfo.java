/*
 * Holds a static options Bundle that is read under the class lock. The class cannot be
 * instantiated.
 */
package com.amazon.mas.client.identity;

import android.os.Bundle;

public class CallingApplicationInfo {

    private static Bundle options;

    private CallingApplicationInfo() {
        throw new AssertionError();
    }

    public synchronized static Bundle getOptions() {
        return options;
    }

}
