package com.amazon.mls.nexus;

import com.amazon.mls.core.MlsLogger;
import com.amazon.mls.nexus.utils.TestUtils;
import com.amazon.mls.sushi.SushiLoggerConfig;
import com.amazon.mls.sushi.internal.util.FileUtils;

/**
 * Configuration for the Nexus logger
 */
public class NexusLoggerConfig extends SushiLoggerConfig {

    public NexusLoggerConfig(String sourceGroup){
        // Files go under the "nexus" child of the MLS directory. Both this and getSourceGroup need
        // the MLS config to be set up before construction.
        super(getSourceGroup(sourceGroup),
                FileUtils.getChildPath(MlsLogger.getMlsConfig().getRunSettings().getMlsDir(), "nexus"));
    }

    /**
     * Under test, the test source group is used instead of the given one.
     */
    private static String getSourceGroup(String sourceGroup) {
        TestUtils testUtils = new TestUtils(MlsLogger.getMlsConfig().getRunSettings().getContext());
        if(testUtils.isUnderTest()){
            return testUtils.getTestSourceGroup();
        } else {
            return sourceGroup;
        }
    }
}
