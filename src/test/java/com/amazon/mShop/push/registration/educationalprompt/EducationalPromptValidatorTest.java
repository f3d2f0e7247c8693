/*
 * Checks, for treatment T3 and the Gateway trigger point, that the validator's show count gate
 * opens only after a ThankYouPage show is counted. Its app start gate opens only after a
 * next-start show is allowed and one app start is counted.
 */
package com.amazon.mShop.push.registration.educationalprompt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EducationalPromptValidatorTest {

    @Test
    public void gatewayPromptOfTheThankYouPageTreatmentWaitsForTheThankYouPromptAndTheNextAppStart() {
        final EducationalPromptValidator validator = new EducationalPromptValidator(RuntimeEnvironment.getApplication());

        // Before any ThankYouPage show is counted, the Gateway prompt under T3 does not meet its
        // show count.
        assertFalse(validator.isShowCountSatisfied("T3", EducationalPromptTriggerPoint.Gateway));
        validator.incrementShowCount(EducationalPromptTriggerPoint.ThankYouPage);
        assertTrue(validator.isShowCountSatisfied("T3", EducationalPromptTriggerPoint.Gateway));

        // Passing the show count does not open the app start gate; the two are checked on their
        // own.
        assertFalse(validator.isAppStartCountSatisfied("T3", EducationalPromptTriggerPoint.Gateway));
        // The test allows the next-start show first and then counts one app start, and only after
        // both does the gate open.
        validator.allowShowOnNextAppStart();
        validator.incrementAppStartCount();
        assertTrue(validator.isAppStartCountSatisfied("T3", EducationalPromptTriggerPoint.Gateway));
    }
}
