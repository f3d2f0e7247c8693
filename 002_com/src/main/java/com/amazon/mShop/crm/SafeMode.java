/*
 * Maps a crash-loop count to a safe mode stage and an enabled flag.
 */
package com.amazon.mShop.crm;

public class SafeMode {

    private boolean enabled;
    private SafeModeStage stage;

    public SafeMode(int crashCount) {
        // -1 and 0 give SAFE and 1 gives SINGLE_CRASH, both disabled; 2 gives DOUBLE_CRASH, and
        // any other value, including 3 or more and negatives below -1, gives TRIPLE_CRASH, both
        // enabled.
        switch (crashCount) {
            case -1:
            case 0:
                enabled = false;
                stage = SafeModeStage.SAFE;
                break;

            case 1:
                enabled = false;
                stage = SafeModeStage.SINGLE_CRASH;
                break;

            case 2:
                enabled = true;
                stage = SafeModeStage.DOUBLE_CRASH;
                break;

            default:
                enabled = true;
                stage = SafeModeStage.TRIPLE_CRASH;
                break;
        }
    }

    public SafeModeStage getStage() {
        return stage;
    }

    public enum SafeModeStage {
        SAFE,
        SINGLE_CRASH,
        DOUBLE_CRASH,
        TRIPLE_CRASH,
    }
}
