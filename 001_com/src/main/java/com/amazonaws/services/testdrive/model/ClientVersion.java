package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

/**
 * Various info about the client.
 */
public class ClientVersion {

    /**
     * The client's type.
     */
    private String clientType;

    /**
     * The APK version of the client.
     */
    private String apkVersion;

    /**
     * The client locale.
     */
    private String locale;

    /**
     * The current customer's ID.
     */
    private String customerId;

    /**
     * The current customer's country.
     */
    private String country;

    /**
     * Returns the value of the ClientType property for this object.
     *
     * @return The value of the ClientType property for this object.
     */
    public String getClientType() {
        return clientType;
    }
    
    /**
     * Sets the value of the ClientType property for this object.
     *
     * @param clientType The new value for the ClientType property for this object.
     */
    public void setClientType(String clientType) {
        // Any string is kept as is. It is not checked against the ClientType wire values, so a
        // value that fromValue would reject can still be stored and sent.
        this.clientType = clientType;
    }
    
    /**
     * Sets the value of the ClientType property for this object.
     *
     * @param clientType The new value for the ClientType property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public ClientVersion withClientType(String clientType) {
        this.clientType = clientType;
        return this;
    }

    /**
     * Sets the value of the ClientType property for this object.
     * The value can be retrieved via the toString() method.
     * For example, android-tablet for AndroidTablet and jem for Jem.
     *
     * @param clientType The new value for the ClientType property for this
     *                   object.
     */
    public void setClientType(ClientType clientType) {
        // This stores the wire value, not the constant name: Otter2 becomes "otter2". A null
        // argument throws NullPointerException here instead of clearing the field; the String
        // setter clears it.
        this.clientType = clientType.toString();
    }
    
    /**
     * Sets the value of the ClientType property for this object.
     * The value can be retrieved via the toString() method.
     * For example, android-tablet for AndroidTablet and jem for Jem.
     *
     * @param clientType The new value for the ClientType property for this
     *                   object.
     * @return A reference to this updated object so that method calls can be
     *         chained together.
     */
    public ClientVersion withClientType(ClientType clientType) {
        // This does the same conversion as the enum setter, so getClientType later returns the
        // String and never the enum.
        this.clientType = clientType.toString();
        return this;
    }
    
    /**
     * Returns the value of the ApkVersion property for this object.
     *
     * @return The value of the ApkVersion property for this object.
     */
    public String getApkVersion() {
        return apkVersion;
    }
    
    /**
     * Sets the value of the ApkVersion property for this object.
     *
     * @param apkVersion The new value for the ApkVersion property for this object.
     */
    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }
    
    /**
     * Sets the value of the ApkVersion property for this object.
     *
     * @param apkVersion The new value for the ApkVersion property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public ClientVersion withApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
        return this;
    }
    
    /**
     * Returns the value of the Locale property for this object.
     *
     * @return The value of the Locale property for this object.
     */
    public String getLocale() {
        return locale;
    }
    
    /**
     * Sets the value of the Locale property for this object.
     *
     * @param locale The new value for the Locale property for this object.
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }
    
    /**
     * Sets the value of the Locale property for this object.
     *
     * @param locale The new value for the Locale property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public ClientVersion withLocale(String locale) {
        this.locale = locale;
        return this;
    }
    
    /**
     * Returns the value of the CustomerId property for this object.
     *
     * @return The value of the CustomerId property for this object.
     */
    public String getCustomerId() {
        return customerId;
    }
    
    /**
     * Sets the value of the CustomerId property for this object.
     *
     * @param customerId The new value for the CustomerId property for this object.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
    
    /**
     * Sets the value of the CustomerId property for this object.
     *
     * @param customerId The new value for the CustomerId property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public ClientVersion withCustomerId(String customerId) {
        this.customerId = customerId;
        return this;
    }
    
    /**
     * Returns the value of the Country property for this object.
     *
     * @return The value of the Country property for this object.
     */
    public String getCountry() {
        return country;
    }
    
    /**
     * Sets the value of the Country property for this object.
     *
     * @param country The new value for the Country property for this object.
     */
    public void setCountry(String country) {
        this.country = country;
    }
    
    /**
     * Sets the value of the Country property for this object.
     *
     * @param country The new value for the Country property for this object.
     * @return A reference to this updated object so that method calls can be chained
     *         together.
     */
    public ClientVersion withCountry(String country) {
        this.country = country;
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
        // Every field ends with ", ", the last one too, and unset fields print as null, e.g.
        // {ClientType: jem, ApkVersion: null, ... Country: null, }. The customer ID is included,
        // so it appears wherever this string is printed.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("ClientType: " + clientType + ", ");
        sb.append("ApkVersion: " + apkVersion + ", ");
        sb.append("Locale: " + locale + ", ");
        sb.append("CustomerId: " + customerId + ", ");
        sb.append("Country: " + country + ", ");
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

        // A JSONException from any put is swallowed. Keys added before it stay, so the result may
        // hold only some of the fields.
        try {
            // The keys are the camel-case field names and differ from the capitalised labels in
            // toString. Renaming a key changes what consumers of the JSON receive.
            jsonObject.put("clientType", clientType);
            jsonObject.put("apkVersion", apkVersion);
            // Locale and country are plain strings, and no format check is made on them here.
            jsonObject.put("locale", locale);
            jsonObject.put("customerId", customerId);
            // Null fields are passed to put unchanged, and no default value is filled in.
            jsonObject.put("country", country);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
