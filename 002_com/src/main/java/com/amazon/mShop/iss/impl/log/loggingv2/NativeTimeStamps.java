/*
 * Records the wall-clock millisecond times of three search moments. Each field stays null until
 * its record method runs, and calling that method again overwrites the earlier time.
 */
package com.amazon.mShop.iss.impl.log.loggingv2;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class NativeTimeStamps {
    Long searchbarHit;
    Long webviewContainerReady;
    Long firstKeystroke;

    public NativeTimeStamps(){
    }

    public void recordSearchbarHit(){
        searchbarHit = System.currentTimeMillis();
    }

    public void recordWebviewContainerReady(){
        webviewContainerReady = System.currentTimeMillis();
    }

    public void recordFirstKeystroke(){
        firstKeystroke = System.currentTimeMillis();
    }
}
