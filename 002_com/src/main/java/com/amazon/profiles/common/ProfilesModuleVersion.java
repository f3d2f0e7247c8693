package com.amazon.profiles.common;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Utility class returning the Profiles API version.
 */
public class ProfilesModuleVersion {

    /**
     * Gets the 'Profiles API' version from weblab
     *
     * @return String
     */
    public static String getApiVersion(){
        //default value
        String apiVersion = "0";

        // Any exception here, such as a null service, ends in "0", so this method never throws and
        // never returns null.
        try{
            final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
            // Only the treatment "T1" selects version "1"; every other value, including "C", gives
            // "0".
            final String weblabTreatment = weblabService.getTreatmentWithoutTrigger("P13N_PROFILE_PICKER_LAUNCH_401220", "C");
            if ("T1".equals(weblabTreatment)) {
                //The weblab is active, change API version
                apiVersion = "1";
            } else {
                //The weblab is inactive
                apiVersion = "0";
            }
        } catch (Exception e) {
            //Unable to get weblab, return default API
            apiVersion = "0";
        }

        return apiVersion;
    }
}
