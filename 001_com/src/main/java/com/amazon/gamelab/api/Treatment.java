package com.amazon.gamelab.api;

import android.util.Log;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When a Treatment is assigned, the experiment for this Treatment is assigned to the
 * user, the unique Id, and the Treatment's specific factors. There are two types of Treatments: default,
 * and experiment.
 * </p>
 * A default treatment's {@link #getTreatmentGroup()}'s value will be "DEFAULT" and its applied date
 * will be null.
 * </p>
 * An experiment treatment contains the originating experiment's name, application key, unique id 
 * and the treatment's specific factors (it is possible for there to be no factors). A {@link #getTreatmentGroup()}
 * value will be the treatment group's name that this Treatment is assigned to. 
 *
 */
public class Treatment {
   
    /**
     * The {@link AllocationSource} for the element
     */
    private AllocationSource allocationSource;
    
    /**
     * If this is a production or development element
     */
    private boolean isProd;
    
    /**
     * The date this treatment was applied.  
     * <b>Note:</b>This also indicates if this specific instance has been applied.
     */
    private Date appliedDate;
    
    /**
     * The ID of the Treatment
     */
    private Long treatmentId;
    
    /**
     * The name of the associated experiment with this Treatment
     */
    private String experimentName;
    
    /**
     * The ID of the associated experiment with this Treatment
     */
    private Long experimentId;
    
    /**
     * The application key of the experiment
     */
    private String applicationKey;
    
    /**
     * The treatment group this treatment is assigned to
     */
    private String treatmentGroup;
    
    /**
     * The date this treatment expires
     */
    private Date expirationDate;
    
    /**
     * The unique id of this allocation
     */
    private String uniqueId;
    
    /**
     * Is this a default treatment of any type
     */
    private Boolean isDefault;
        
    /**
     * The dynamic factor map for non-static values
     */
    private Map<String, String> factors;
    
    /**
     * An enumeration on where the treatment data is from
     */
    public static enum AllocationSource {
    	/**
    	 * Defines that the treatment was allocated as a default
    	 */
    	BASIC_ALLOCATION,
    	/**
    	 * Defines that the treatment was allocated from the cache
    	 */
    	CACHE,
    	/**
    	 * Defines that the treatment was allocated from the servers
    	 */
    	SERVICE;
    }
    
    /**
     * Initializes a new instance of the {@link Treatment} class.</p>
     * Sets {@link #treatmentGroup} to "DEFAULT", {@link #treatmentId} to null, 
     * and {@link #appliedDate} to null for indicating its a default treatment. 
     */
    Treatment() {
    	this(false);
    }
    
    /**
     * Initializes a new instance of the {@link Treatment} class.</p>
     * Sets {@link #treatmentGroup} to "DEFAULT", {@link #treatmentId} to null, 
     * and {@link #appliedDate} to null for indicating its a default treatment. 
     * 
     * @param isProd If the element is for a production or development client
     */
    Treatment(boolean isProd) {
    	// A new instance is a default treatment. treatmentGroup and isDefault stay in step only
    	// through setTreatmentGroup. expirationDate starts null.
    	treatmentGroup = "DEFAULT";
    	isDefault = true;
    	treatmentId = null;
    	appliedDate = null;
    	// Returned directly by getAllFactors, so callers fill and change this map in place.
    	// ConcurrentHashMap rejects null keys and values, so every entry is non-null.
    	factors = new ConcurrentHashMap<String, String>();
    	
    	this.isProd = isProd;
    	this.allocationSource = AllocationSource.BASIC_ALLOCATION;
    }
    
    /**
     * Provides access to the isProd value
     * 
     * @return The isProd value of the element
     */
    boolean getIsProd() {
    	return isProd;
    }
    
    /**
     * Sets the allocation source for the treatment
     * 
     * @param allocationSource
     * 		The {@link AllocationSource} for the value
     */
    void setAllocationSource(AllocationSource allocationSource) {
    	// Scalar fields are read and written under this object's monitor. The factors map relies
    	// on its own concurrency instead.
    	synchronized (this) {
    		this.allocationSource = allocationSource;
		}
    }
    
    /**
     * Provides access to the treatment Id
     * 
     * @return Long value of treatment Id
     */
    Long getTreatmentId() {
    	synchronized (this) {
    		return treatmentId;	
		}
    }
    
    /**
     * Sets the treatment Id
     * @param treatmentId
     */
    void setTreatmentId(Long treatmentId) {
    	synchronized (this) {
    		this.treatmentId = treatmentId;
		}
    }
    
    /**
     * Gets the date the treatment was applied
     * 
     * @return {@link Date} of the application of the treatment or null
     */
    Date getAppliedDate() {
    	synchronized (this) {
    		return appliedDate;
		}
    }
    
    /**
     * Sets the applied date
     * 
     * @param appliedDate {@link Date} for when the treatment was applied
     */
    void setAppliedDate(Date appliedDate) {
    	synchronized (this) {
    		this.appliedDate = appliedDate;
		}
    }
    
    /**
     * Gets the name of the experiment
     *
     * @return String of experiment name
     */
    public String getExperimentName() {
    	synchronized (this) {
    		return experimentName;
		}
    }
    
    /**
     * Sets the experiment name
     * 
     * @param experimentName
     */
    void setExperimentName(String experimentName) {
    	synchronized (this) {
    		this.experimentName = experimentName;
		}
    }
    
    /**
     * Gets the application key
     *
     * @return String of application key
     */
    public String getApplicationKey() {
    	synchronized (this) {
    		return applicationKey;
		}
    }
    
    /**
     * Sets the application key
     * 
     * @param applicationKey
     */
    void setApplicationKey(String applicationKey) {
    	synchronized (this) {
    		this.applicationKey = applicationKey;
		}
    }
    
    /**
     * Get the user's treatment group of the experiment.
     *
     * @return Name of the user's assigned treatment group
     */
    public String getTreatmentGroup() {
    	synchronized (this) {
    		return treatmentGroup;
		}
    }
    
    /**
     * Sets the treatment group for this Treatment.
     *
     * @param treatmentGroup The name of the treatment group
     */
    void setTreatmentGroup(String treatmentGroup) {
    	synchronized (this) {
    		this.treatmentGroup = treatmentGroup;
        	// The match is exact and case-sensitive. "default" or a null group makes the treatment
        	// non-default.
        	if ("DEFAULT".equals(treatmentGroup)) {
        		this.isDefault = true;
        	} else {
        		this.isDefault = false;
        	}
		}
    }
    
    /**
     * Gets the uniqueId
     *
     * @return uniqueId, matching the id assigned for the user by the experiment
     */
    public String getUniqueId() {
    	synchronized (this) {
    		return uniqueId;
		}
    }
    
    /**
     * Sets the unique id
     * 
     * @param uniqueId The internal unique id
     */
    void setUniqueId(String uniqueId) {
    	synchronized (this) {
    		this.uniqueId = uniqueId;
		}
    }
    
    /**
     * Get's the experiment id
     * 
     * @return The experiment id
     */
    Long getExperimentId() {
    	synchronized (this) {
    		return experimentId;
		}
    }
    
    /**
     * Sets the experiment id
     * 
     * @param experimentId The experiment id
     */
    void setExperimentId(Long experimentId) {
    	synchronized (this) {
    		this.experimentId = experimentId;
		}
    }
    
    /**
     * Sets the expiration date
     * 
     * @param expirationDate
     */
    void setExpirationDate(Date expirationDate) {
    	synchronized (this) {
    		this.expirationDate = expirationDate;
		}
    }
    
    /**
     * Accesses the expiration date
     * 
     * @return The expiration date
     */
    Date getExpirationDate() {
    	synchronized (this) {
    		return expirationDate;
		}
    }
    
    /**
     * Determines if a {@link Treatment} has expired
     *
     * @return Boolean value, indicating if this {@link Treatment} has expired
     */
    public boolean isExpired() {
    	synchronized (this) {
	    	Date currentDate = new Date();
	        // The expiration date must be set. Date.after throws on a null argument, and a new
	        // Treatment has no expiration date.
	        return currentDate.after(this.expirationDate);
		}
    }
    
    /**
     * True if the treatment is a default treatment.  
     * 
     * @return true if this is a default, false otherwise.
     */
    public boolean isDefaultTreatment() {
    	synchronized (this) {
    		// Unboxed here. The constructor always sets isDefault, so it is never null.
    		return isDefault;
		}
    }
    
    /**
     * Get's the factor as an integer value.  
     * 
     * @param name Name of the factor to get
     * @param defaultValue Default value to return
     * @return Integer value of the factor or the default value
     */
    public int getInt(String name, int defaultValue) {
    	int value = defaultValue; 
    	try {
    		if (getAllFactors().containsKey(name)) {
    			// Integer.decode accepts hex and octal forms: "0x10" gives 16, "#10" gives 16 and
    			// "010" gives 8. Out-of-range text such as "2147483648" throws, and the default is
    			// returned.
    			value = Integer.decode(factors.get(name));
    		} 
    	} catch (Exception e) {
    		// Parse failures are logged only for non-production instances. In production the
    		// default is returned without any log.
    		if (!getIsProd()) {
    			 Log.i("Treatment", "Factor could not be translated to an int", e);	
			}
    	}
    	return value;
    }
    
    /**
     * Get's the factor as a long value.  
     * 
     * @param name Name of the factor to get
     * @param defaultValue Default value to return
     * @return Long value of the factor or the default value
     */
    public long getLong(String name, long defaultValue) {
    	long value = defaultValue; 
    	try {
    		if (getAllFactors().containsKey(name)) {
    			// Same forms as getInt over the long range: "0x10" gives 16 and "010" gives 8.
    			value = Long.decode(factors.get(name));
    		} 
    	} catch (Exception e) {
    		if (!getIsProd()) {
    			 Log.i("Treatment", "Factor could not be translated to a long", e);	
			}
    	}
    	return value;
    }
    
    /**
     * Get's the factor as a double value.  
     * 
     * @param name Name of the factor to get
     * @param defaultValue Default value to return
     * @return Double value of the factor or the default value
     */
    public double getDouble(String name, double defaultValue) {
    	double value = defaultValue; 
    	try {
    		if (getAllFactors().containsKey(name)) {
    			// Accepts forms such as "1e3", which gives 1000.0, and "NaN". Text that cannot be
    			// parsed returns the default.
    			value = Double.parseDouble(factors.get(name));
    		} 
    	} catch (Exception e) {
    		if (!getIsProd()) {
    			Log.i("Treatment", "Factor could not be translated to a double", e);	
			}
    	}
    	return value;
    }
    
    /**
     * Get's the factor as a boolean value.  
     * 
     * @param name Name of the factor to get
     * @param defaultValue Default value to return
     * @return Boolean value of the factor or the default value
     */
    public boolean getBoolean(String name, boolean defaultValue) {
    	boolean value = defaultValue; 
		if (getAllFactors().containsKey(name)) {
			// Only "true" in any case gives true. Any other present value, such as "1" or "yes",
			// gives false rather than the default.
			value = Boolean.parseBoolean(factors.get(name));
		} 
    	return value;
    }
    
    /**
     * Get's the factor as a string value.  
     * 
     * @param name Name of the factor to get
     * @param defaultValue Default value to return
     * @return String value of the factor or the default value
     */
    public String getString(String name, String defaultValue) {
    	String value = defaultValue; 
    	if (getAllFactors().containsKey(name)) {
			// The map holds no null values, so a present key always returns the stored text, never
			// the default.
			value = factors.get(name);
    	}
    	return value;
    }
    
    /**
     * Get's all factors
     * 
     * @return Map of all factors for the treatment
     */
    public Map<String,String> getAllFactors() {
    	// Returns the live map rather than a copy, so changes made by callers affect this
    	// treatment.
    	return factors;
    }
    
}
