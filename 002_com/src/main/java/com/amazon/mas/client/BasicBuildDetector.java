/*
 * Implements BuildDetector around the application Context, which the injector supplies through the
 * constructor; BasicBuildDetectorModule binds BuildDetector to it.
 */
package com.amazon.mas.client;

import android.content.Context;

import com.amazon.logging.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BasicBuildDetector implements BuildDetector {
    private static final Logger LOG = Logger.getLogger(BasicBuildDetector.class);

    private BuildType buildType = null;
    private Context context;

    @Inject
    public BasicBuildDetector(Context context) {
        this.context = context;
    }
}
