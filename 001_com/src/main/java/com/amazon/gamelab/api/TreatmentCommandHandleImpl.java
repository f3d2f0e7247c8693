package com.amazon.gamelab.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.gamelab.api.callback.TreatmentCommandCallback;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The implementation that will be provided to the client through the results of a TreatmentCommand
 *
 */
final class TreatmentCommandHandleImpl extends Loggable implements TreatmentCommandHandle {
	
	/**
	 * Used for generating the id for the handles
	 */
	private static AtomicLong handleIdGenerator = new AtomicLong();
	
	/**
	 * The Key associated with the application's experiments.
	 */
    private String applicationKey;
    
    /**
     * A custom Id used to identify the user participating in the experiment.
     */
    private String uniqueId;
    
    /**
     * This is the id of the handle.
     */
    @SuppressWarnings("unused")
	private Long handleId;
    
    /**
     * A private collection of the allocatedTreatments
     */
    private Map<String, Treatment> allocatedTreatments;
    
    /**
     * The status of the execute process
     */
    private TreatmentCommandStatus status;
    
    /**
     * The future returning the results
     */
    private Future<?> task;
    
    /**
     * The experiment names that will be included in the command if it is executed. 
     */
    private Set<String> experimentNames;
    
    /**
     * The optional callback that will be called after the command has completed
     */
    private TreatmentCommandCallback callback;
    
    /**
	 * Creates a new instance of the {@link TreatmentCommandHandleImpl} that has all the data from
	 * the template as well as the experiments
	 * 
	 * @param treatmentCommand
	 *            The command with some of the initializing data
	 * @param callback
	 *            An optional callback to call once the process is complete
	 */
    TreatmentCommandHandleImpl(InternalInterfaces.TreatmentCommand treatmentCommand, TreatmentCommandCallback callback) {
    	// Set the handle id
    	handleId = handleIdGenerator.addAndGet(1);
    	
    	// Set the callback
		this.callback = callback;
		// A null command yields no names and empty application key and unique id. A command with
		// no name set is treated the same way for names.
		this.experimentNames = new HashSet<String>();
		
		if (treatmentCommand != null) {
			if (treatmentCommand.getExperimentNames() != null) {
				this.experimentNames.addAll(treatmentCommand.getExperimentNames());	
			}
			setUniqueId(treatmentCommand.getUniqueId());
			setApplicationKey(treatmentCommand.getApplicationKey());
			setStatus(TreatmentCommandStatus.PENDING);
		} else {
			setUniqueId("");
			setApplicationKey("");
			setStatus(TreatmentCommandStatus.PENDING);
		}
	}
    
    /**
     * The Key associated with the application's experiments.
     *
     * @return the application's Application Key
     */
    public String getApplicationKey() {
        return applicationKey;
    }

    /**
     * The Key associated with the application's experiments.
     *
     * @param applicationKey
     */
    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    /**
     * A custom Id used to identify the user participating in the experiment.
     *
     * @return a custom Id that identifies the user
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * A custom Id used to identify the user participating in the experiment.
     *
     * @param uniqueId
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
    
    /**
     * Sets the status
     * 
     * @param status
     */
    public void setStatus(TreatmentCommandStatus status) {
    	synchronized (this) {
    		this.status = status;
		}
    }
    
    /**
     * Get the status
     * 
     * @return The status
     */
    public TreatmentCommandStatus getStatus() {
    	synchronized (this) {
	    	return status;	
		}
    }
    
    /**
     * Sets the allocations treatments
     * 
     * @param allocatedTreatments 
     */
    void setAllocatedTreatments(Map<String, Treatment> allocatedTreatments) {
    	synchronized (this) {
    		this.allocatedTreatments = allocatedTreatments;
		}
    }
    
    /**
     * Accesses the allocated treatments
     * 
     * @return allocatedTreatments for the request
     */
    Map<String, Treatment> getAllocatedTreatments() {
    	// Without a task this returns at once, and the map may still be null.
    	if (task != null) {
			try {
				// Only wait for the item if it hasn't finished
				if (getStatus() != TreatmentCommandStatus.FINISHED) {
					try {
						// Blocks the calling thread until the pipeline run ends.
						task.get();
					} catch (ExecutionException e) {
						log("TreatmentCmdHandleImpl", Log.ERROR, "Error getting the results from the task", e);
					}
				}
			} catch (CancellationException ce) {
				// On cancellation or interruption, whatever map was stored is returned, possibly
				// null.
				log("TreatmentCmdHandleImpl", Log.WARN, ce.toString());
			} catch (InterruptedException e) {
				log("TreatmentCmdHandleImpl", Log.WARN, e.toString());
			}
		}
    	synchronized (this) {
			return allocatedTreatments;	
		}
    }
    
    /**
     * Accesses the {@link Treatment} for the given experiment
     * 
     * @param experimentName Name of the experiment to access the treatment for
     */
    @Override
    public Treatment getTreatment(String experimentName) {
    	Treatment treatment = null;
    	Map<String, Treatment> allTreatments = getAllocatedTreatments();
    	// If we have a treatment return it
    	if (experimentName != null && allTreatments != null && allTreatments.containsKey(experimentName)) {
    		treatment = allTreatments.get(experimentName);
    	} else {
    		// Otherwise build a default treatment
    		treatment = new Treatment();
    		treatment.setApplicationKey(getApplicationKey());
    		treatment.setExperimentName(experimentName);
    		treatment.setUniqueId(getUniqueId());
    	}
    	return treatment;
    }

	/**
	 * Executes the callback
	 */
	public void doCallback() {
		if (this.callback != null) {
			// Create a Handler on the main thread's message queue
			Handler handler = new Handler(Looper.getMainLooper());
			
			// Do the callback
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The status is already FINISHED here, so getTreatment calls made from the
					// callback do not block.
					callback.onCommandComplete(TreatmentCommandHandleImpl.this);
				}
			});
		}
	}

	/**
	 * Sets the {@link Future} which will retrieve the allocated treatments
	 * 
	 * @param task The {@link Future} to access the treatments
	 */
	public void setTask(Future<?> task) {
		this.task = task;
	}

}
