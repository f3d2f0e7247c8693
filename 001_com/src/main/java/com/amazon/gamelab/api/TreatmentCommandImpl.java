package com.amazon.gamelab.api;

import java.util.HashSet;
import java.util.Set;

/**
 * The implementation that will be provided to the client to build a TreatmentCommand.
 *
 */
final class TreatmentCommandImpl extends Loggable implements InternalInterfaces.TreatmentCommand {
	
	/**
     * A flag indicating to allocate experiments.
     */
    private boolean allocateCommand;

    /**
     * A flag indicating to record applied treatments.
     */
    private boolean recordAppliedCommand;

    /**
     * The experiment to allocate treatments for or record applied treatments.
     */
    private Set<String> experimentNames;

    /**
     * The treatments to record when recording applied treatments.
     */
    private Set<Treatment> appliedTreatments;

    /**
     * A custom Id used to identify the user participating in the experiment.
     */
    private String uniqueId;

    /**
     * The Key associated with the application's experiments.
     */
    private String applicationKey;
    
    /**
     * The Key associated with the application's private key.
     */
    private String privateKey;
	
	/**
	 * Initializes a new TreatmentCommandInstance.
	 * 
	 */
	TreatmentCommandImpl() {
		// The flags are independent, and a command may set both.
		this.allocateCommand = false;
		this.recordAppliedCommand = false;
		this.experimentNames = new HashSet<String>();
		this.appliedTreatments = new HashSet<Treatment>();
		// Strings start empty rather than null. The with and set methods still accept null.
		this.uniqueId = "";
		this.applicationKey = "";
		this.privateKey = "";
	}
    
    /**
     * A flag indicating to allocate experiments.
     *
     * @return {@link InternalInterfaces.TreatmentCommand}
     */
    public InternalInterfaces.TreatmentCommand allocateTreatments() {
        allocateCommand = true;
        return this;
    }

    /**
     * A flag indicating to allocate experiments.
     *
     * @return true if AllocateCommand
     */
    public boolean isAllocateCommand() {
        return allocateCommand;
    }

    /**
     * Marks this command to record applied treatments.
     *
     * @return {@link InternalInterfaces.TreatmentCommand}
     */
    public InternalInterfaces.TreatmentCommand recordAppliedTreatments() {
        recordAppliedCommand = true;
        return this;
    }

    /**
     * A flag indicating to record applied treatments.
     *
     * @return true if RecordAppliedCommand
     */
    public boolean isRecordAppliedCommand() {
        return recordAppliedCommand;
    }

    /**
     * The Key associated with the application's experiments.
     *
     * @param applicationKey
     * @return {@link InternalInterfaces.TreatmentCommand}
     */
    public InternalInterfaces.TreatmentCommand withApplicationKey(String applicationKey) {
        setApplicationKey(applicationKey);
        return this;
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
     * Sets the application key
     */
    public void setApplicationKey(String applicationKey) {
    	this.applicationKey = applicationKey;
    }

    /**
     * Experiments are identified by name.
     *
     * @param experimentName
     */
    public void addExperimentName(String experimentName) {
        // Null names are rejected here, so the executor never receives a null name from this
        // method. The set would already ignore a duplicate.
        if (experimentName != null && !experimentNames.contains(experimentName)) {
            experimentNames.add(experimentName);
        }
    }

    /**
     * Experiments are identified by name.
     *
     * @return Set List of Experiment Names
     */
    public Set<String> getExperimentNames() {
        // Returns the live set. The executor copies it when the command is submitted, so later
        // changes do not affect a queued run.
        return experimentNames;
    }
    
    /**
     * Not all request contain applied treatment
     *
     * @param appliedTreatment
     */
    public void addAppliedTreatment(Treatment appliedTreatment) {
        // Treatment does not override equals, so duplicates are detected by identity only. Two
        // separate Treatment objects for the same experiment are both kept.
        if (appliedTreatment != null && !appliedTreatments.contains(appliedTreatment)) {
            appliedTreatments.add(appliedTreatment);
        }
    }

    /**
     * Not all request contain applied treatments
     *
     * @return a Set of Treatments
     */
    public Set<Treatment> getAppliedTreatments() {
        return appliedTreatments;
    }
    
    /**
     * A custom Id used to identify the user participating in the experiment.
     *
     * @param uniqueId
     * @return {@link InternalInterfaces.TreatmentCommand}
     */
    public InternalInterfaces.TreatmentCommand withUniqueId(String uniqueId) {
        setUniqueId(uniqueId);
        return this;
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
     * The Key associated with the application's private key.
     *
     * @return the application's PrivateKey
     */
    public String getPrivateKey() {
        return privateKey;
    }
    
    /**
     * The Key associated with the application's private key.
     *
     * @param privateKey
     * @return {@link InternalInterfaces.TreatmentCommand}
     */
    public InternalInterfaces.TreatmentCommand withPrivateKey(String privateKey) {
        // Unlike the other with methods, this assigns the field directly because there is no
        // setter.
        this.privateKey = privateKey;
        return this;
    }
	
}
