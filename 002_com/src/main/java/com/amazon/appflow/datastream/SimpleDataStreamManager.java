/*
 * Enum singleton that hands out one DataStream per id, creating each on first request and never
 * removing any.
 */
package com.amazon.appflow.datastream;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

// Singleton Implementation
enum SimpleDataStreamManager implements DataStreamManager {

    INSTANCE;

    private final ConcurrentMap<String, DataStream> dataStreamMap = new ConcurrentHashMap<>();

    @Override
    public DataStream get(String id){
        // A null id gets a fresh, uncached DataStream on every call.
        if(id == null){
            return new DataStream();
        }else{
            DataStream dataStream = dataStreamMap.get(id);
            if(dataStream == null){
                dataStream = new DataStream();
                // When threads race, putIfAbsent keeps the first stored instance and the others
                // adopt it.
                DataStream exist = dataStreamMap.putIfAbsent(id, dataStream);
                if(exist != null){
                    dataStream = exist;
                }
            }
            return dataStream;
        }
    }
}
