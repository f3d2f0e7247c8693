package com.amazon.mas.client.iap.persistence;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.database.PersistenceTable;

import java.io.Serializable;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * The state of one purchase workflow: its values and the checkpoint that it has reached. The data is
 * written to the {@link PersistenceTable} at each checkpoint and on {@link #save()}, so that the workflow can
 * be resumed from there.
 */
public class PersistentData {

    @Inject
    PersistenceTable persistenceTable;

    private final String requestId;

    private final Persistence.WorkflowType workflowType;

    private final long createdAt;

    private final HashMap<String, Serializable> values;

    private int checkpointId;

    /**
     * Starts the data of a new workflow, at checkpoint -1 (nothing done yet).
     */
    public PersistentData(final String requestId, final Persistence.WorkflowType workflowType) {
        this(null, requestId, workflowType, System.currentTimeMillis(), -1, new HashMap<String, Serializable>());
        DaggerAndroid.inject(this);
    }

    /**
     * The data of a workflow as the table holds it.
     */
    public PersistentData(final PersistenceTable persistenceTable, final String requestId,
            final Persistence.WorkflowType workflowType, final long createdAt, final int checkpointId,
            final HashMap<String, Serializable> values) {
        this.persistenceTable = persistenceTable;
        this.requestId = requestId;
        this.workflowType = workflowType;
        this.createdAt = createdAt;
        this.checkpointId = checkpointId;
        this.values = values;
    }

    public String getRequestId() {
        return requestId;
    }

    public Persistence.WorkflowType getWorkflowType() {
        return workflowType;
    }

    /**
     * When the workflow started, in epoch milliseconds.
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public int getCheckpointId() {
        return checkpointId;
    }

    /**
     * Moves the workflow to the checkpoint and stores the data.
     */
    public void setCheckpointId(final int checkpointId) {
        this.checkpointId = checkpointId;
        save();
    }

    public HashMap<String, Serializable> getValues() {
        return values;
    }

    /**
     * Keeps the value under the key; it is stored with the data's next save.
     */
    public PersistentData put(final String key, final Serializable value) {
        values.put(key, value);
        return this;
    }

    /**
     * Writes the data to the table.
     */
    public void save() {
        persistenceTable.save(this);
    }

    public String getString(final String key) {
        return (String) values.get(key);
    }

    /**
     * False for a key that holds no value.
     */
    public boolean getBoolean(final String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    public Serializable getSerializable(final String key) {
        return values.get(key);
    }

    /**
     * Removes the finished workflow's data from the table.
     */
    public void delete() {
        persistenceTable.delete(requestId);
    }
}
