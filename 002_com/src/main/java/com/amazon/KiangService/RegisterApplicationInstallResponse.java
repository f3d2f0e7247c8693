/*
 * Carries the install id returned by the registration call, as that call's ClientOutput; equality
 * and hash use only that field plus a class-name hash.
 */
package com.amazon.KiangService;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * The device registration service's answer to a registration: the id it gave the app install.
 */
public class RegisterApplicationInstallResponse implements ClientOutput {
    private static final int classNameHashCode =
            Helper.hash("com.amazon.KiangService.RegisterApplicationInstallResponse");
    private String applicationInstallId;

    public String getApplicationInstallId() {
        return this.applicationInstallId;
    }

    public void setApplicationInstallId(String applicationInstallId) {
        this.applicationInstallId = applicationInstallId;
    }

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode, this.applicationInstallId);
    }

    @Override
    public boolean equals(Object obj) {
        // A null or another type fails instanceof before the cast runs, so the cast cannot throw;
        // two responses whose ids are both null compare equal.
        return obj instanceof RegisterApplicationInstallResponse
                && Helper.equals(this.applicationInstallId, ((RegisterApplicationInstallResponse) obj).applicationInstallId);
    }
}
