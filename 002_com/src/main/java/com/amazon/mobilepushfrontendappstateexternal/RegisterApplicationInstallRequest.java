/*
 * Holds the two parts of a request that registers an application install, the application
 * information and the push information, as a mutable bean that serves as both a client input and a
 * client output type. Callers fill it through the setters before use. hashCode and equals read the
 * same two fields, so requests that compare equal also hash alike.
 */
package com.amazon.mobilepushfrontendappstateexternal;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;
import com.amazon.KiangService.ApplicationInformation;
import com.amazon.KiangService.PushInformation;

public class RegisterApplicationInstallRequest implements ClientInput, ClientOutput {
    /**
     * Computed once when the class loads, from the fully qualified class name, and mixed into
     * every hashCode as a seed.
     */
    private static final int classNameHashCode =
            Helper.hash("com.amazon.mobilepushfrontendappstateexternal.RegisterApplicationInstallRequest");
    private ApplicationInformation applicationInformation;
    private PushInformation pushInformation;

    public ApplicationInformation getApplicationInformation() {
        return this.applicationInformation;
    }

    public void setApplicationInformation(ApplicationInformation applicationInformation) {
        this.applicationInformation = applicationInformation;
    }

    public PushInformation getPushInformation() {
        return this.pushInformation;
    }

    public void setPushInformation(PushInformation pushInformation) {
        this.pushInformation = pushInformation;
    }

    @Override
    public int hashCode() {
        return Helper.hash(classNameHashCode,
                this.applicationInformation, this.pushInformation);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof  RegisterApplicationInstallRequest) {
            RegisterApplicationInstallRequest rhs = (RegisterApplicationInstallRequest) obj;

            // Both fields must match through Helper.equals; an argument of any other type, or
            // null, fails the instanceof test and leaves result false.
            result = (Helper.equals(this.applicationInformation, rhs.applicationInformation) &&
                Helper.equals(this.pushInformation, rhs.pushInformation));
        }
        return result;
    }
}
