/*
 * Pairs a stored object with its creation time in epoch milliseconds, taken at construction.
 */
package com.amazon.mas.mobile.datamanager;

import java.io.Serializable;

public class MapValue implements Serializable {
    
    protected long ctime;
    protected Object object;
    
    public MapValue(Object object) {
        this.object = object;
        ctime = System.currentTimeMillis();
    }

}
