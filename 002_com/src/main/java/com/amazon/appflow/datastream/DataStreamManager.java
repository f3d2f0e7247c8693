package com.amazon.appflow.datastream;

public interface DataStreamManager {

    /**
     * Returns the DataStream for id; a null id handling depends on the implementation.
     */
    DataStream get(String id);

    /**
     * @return A default DataStreamManager that is backed by a DataStreamMap
     * that never deletes DataStreams and only creates them.
     */
    static DataStreamManager instance() {
        return SimpleDataStreamManager.INSTANCE;
    }

}
