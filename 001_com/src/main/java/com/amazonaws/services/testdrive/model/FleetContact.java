package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Info about the contact.
 */
public class FleetContact {

    /**
     * The name of the region the contact belongs to.
     */
    private String region;

    /**
     * The contact's IP address.
     */
    private String iP;

    /**
     * The contact's port number.
     */
    private Integer port;

    /**
     * The protocol to use.
     */
    private String scheme;

    /**
     * Returns the value of the Region property for this object.
     *
     * @return The value of the Region property for this object.
     */
    public String getRegion() {
        return region;
    }
    
    /**
     * Sets the value of the Region property for this object.
     *
     * @param region The new value for the Region property for this object.
     */
    public void setRegion(String region) {
        this.region = region;
    }
    
    /**
     * Sets the value of the Region property for this object.
     *
     * @param region The new value for the Region property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public FleetContact withRegion(String region) {
        this.region = region;
        return this;
    }
    
    /**
     * Returns the value of the IP property for this object.
     *
     * @return The value of the IP property for this object.
     */
    public String getIP() {
        return iP;
    }
    
    /**
     * Sets the value of the IP property for this object.
     *
     * @param iP The new value for the IP property for this object.
     */
    public void setIP(String iP) {
        // The address is held as a plain String. It is not parsed or resolved here, so any text is
        // accepted.
        this.iP = iP;
    }
    
    /**
     * Sets the value of the IP property for this object.
     *
     * @param iP The new value for the IP property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public FleetContact withIP(String iP) {
        this.iP = iP;
        return this;
    }
    
    /**
     * Returns the value of the Port property for this object.
     *
     * @return The value of the Port property for this object.
     */
    public Integer getPort() {
        return port;
    }
    
    /**
     * Sets the value of the Port property for this object.
     *
     * @param port The new value for the Port property for this object.
     */
    public void setPort(Integer port) {
        // Port is a boxed Integer, so null means unset, and no 0 to 65535 range check is made.
        this.port = port;
    }
    
    /**
     * Sets the value of the Port property for this object.
     *
     * @param port The new value for the Port property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public FleetContact withPort(Integer port) {
        this.port = port;
        return this;
    }
    
    /**
     * Returns the value of the Scheme property for this object.
     *
     * @return The value of the Scheme property for this object.
     */
    public String getScheme() {
        return scheme;
    }
    
    /**
     * Sets the value of the Scheme property for this object.
     *
     * @param scheme The new value for the Scheme property for this object.
     */
    public void setScheme(String scheme) {
        // Scheme is free text, and nothing here ties it to the port value.
        this.scheme = scheme;
    }
    
    /**
     * Sets the value of the Scheme property for this object.
     *
     * @param scheme The new value for the Scheme property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public FleetContact withScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    /**
     * Returns a string representation of this object; useful for testing and
     * debugging.
     *
     * @return A string representation of this object.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The trailing ", " after the last field is kept, e.g. {Region: null, IP: null, Port: 443,
        // Scheme: null, }.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("Region: " + region + ", ");
        sb.append("IP: " + iP + ", ");
        sb.append("Port: " + port + ", ");
        sb.append("Scheme: " + scheme + ", ");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Gets the JSON representation of this object.
     *
     * @return The JSON representation of this object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        // A JSONException from put is swallowed. Whatever was added before it stays in the
        // returned object.
        try {
            jsonObject.put("region", region);
            // The key is spelled "iP", with a lower-case i and a capital P, matching the field
            // name. Changing it changes the key consumers of the JSON see.
            jsonObject.put("iP", iP);
            // Port is put as an Integer, so it stays a number in the JSON rather than a string.
            jsonObject.put("port", port);
            jsonObject.put("scheme", scheme);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
