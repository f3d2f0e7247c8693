/*
 * Answers parental-control questions and builds the matching screens' intents from one of three
 * sources. If the policy-manager class loads, that manager is used. Otherwise, when the software
 * evaluator reports device support, the global control settings provider is used. In all other
 * cases the app-local IapChallengeSettings preferences apply. The availability flag is computed
 * once per class load and shared by all instances. Each query rechecks support first, and the
 * default-challenge intent combines the per-device configuration with the purchase-protection
 * answer.
 */
package com.amazon.mas.client.parentalcontrols;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.GlobalControlSettingsProvider;
import android.provider.Settings;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.challenge.IapChallengeConfiguration;
import com.amazon.mas.client.parentalcontrols.settings.IapChallengeSettings;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;

public class BasicParentalControlsHelper implements ParentalControlsHelper {

    private final IapChallengeConfiguration config;

    private final Context context;

    private final SoftwareEvaluator softwareEvaluator;
    
    private final IapChallengeSettings iapChallengeSettings;

    private static final Logger LOG = Logger.getLogger(BasicParentalControlsHelper.class);

    /**
     * Set only by the static block below. Because isDeviceParentalControlsSupported checks this
     * flag first, the evaluator is never consulted while it is true.
     */
    private static boolean USE_AMAZON_PACKAGE = false;
    static {
    	try {
    		Class.forName("com.amazon.policy.AmazonPolicyManager");
    		USE_AMAZON_PACKAGE = true;
    	} catch (ClassNotFoundException e) {
    		USE_AMAZON_PACKAGE = false;
    	}
    }
    
    public BasicParentalControlsHelper(final Context context, 
            final SoftwareEvaluator softwareEvaluator, 
            final UserPreferences prefs, 
            final DeviceInspector deviceInspector, 
            final IapChallengeConfiguration config) {
        this.context = context;
        this.softwareEvaluator = softwareEvaluator;
        this.iapChallengeSettings = new IapChallengeSettings(prefs);
        // Keeps only the configuration for this device's type, so usePassword later reflects the
        // current device.
        this.config = config.getDeviceConfig(deviceInspector.getDeviceType());
    }

    @Override
    public boolean isPINOn() {
        // This path counts the PIN as on when the purchase policy merely has the PASSWORD_PROTECT
        // attribute, whatever that attribute's value. The local fallback defaults to false when no
        // preference is stored.
        if (isDeviceParentalControlsSupported()) {
        	if (USE_AMAZON_PACKAGE) {
        		return (AmazonPolicyManager.newInstance(context).getPolicy(
        						"POLICY_PURCHASE").getAttribute(
        							"PASSWORD_PROTECT") != null);
            } else {
                GlobalControlSettingsProvider glProv = new GlobalControlSettingsProvider(this.context);
                
                return glProv.isPINOn();
            }
        } else {
        	return this.iapChallengeSettings.isPinEnabled(false);
        }
    }

    @Override
    public String getPIN() {
        // Returns null when no PIN is stored, so that no PIN passes a challenge until one is set.
        return this.iapChallengeSettings.getPin(null);
    }

    @Override
    public void setPIN(String pin) {        
        // Accepts exactly four characters that are all digits. For example, "0427" passes, while
        // "427", "04a7" and null throw.
        if (null == pin || pin.length() != 4 || !pin.matches("[0-9]+")) {
            throw new IllegalArgumentException();
        }
        
        this.iapChallengeSettings.setPin(pin);
    }

    @Override
    public boolean isPurchaseProtected() {
        if (isDeviceParentalControlsSupported()) {
        	if (USE_AMAZON_PACKAGE) { 
        		Policy purchasePolicy = AmazonPolicyManager.newInstance(context).getPolicy(
        				"POLICY_PURCHASE");
        		// Unlike isPINOn, this also needs the attribute's boolean value to be true. The
        		// null test comes first, so a missing attribute gives false before getBoolean is
        		// reached.
        		return (purchasePolicy.getAttribute("PASSWORD_PROTECT") != null && 
        				purchasePolicy.getAttribute("PASSWORD_PROTECT").getBoolean());
        	} else {
        		GlobalControlSettingsProvider glProv = new GlobalControlSettingsProvider(this.context);
        		// Both the PIN switch and the purchase permission must be on.
        		return ((glProv.isPINOn()) && (glProv.getPermissionValue("com.lab126.settings.purchase")));
        		
        	}
        } else {
            // Falls back to the local preference, which defaults to false.
            return this.iapChallengeSettings.isParentalControlsEnabled(false);
        }
    }

    @Override
    public boolean isDeviceParentalControlsSupported() {
        return USE_AMAZON_PACKAGE || softwareEvaluator.isDeviceParentalContolsSupported();
    }

    @Override
    public Intent createIntentForDeviceParentalControls(
                     String dialogTitle,
                     String messageTitle, 
                     String message) {

    	Intent intent;
    	
    	// On the policy path the three texts go into a bundle keyed by the policy's dialog-data
    	// names. On the other path they are left out, and the intent only names the password
    	// authentication component.
    	if (USE_AMAZON_PACKAGE) {
			final Policy purchasePolicy = AmazonPolicyManager.newInstance(context).getPolicy(
					"POLICY_PURCHASE");
			final Bundle dialogData = new Bundle();
			dialogData.putString(Policy.DialogData.TITLE.name(), dialogTitle);
			dialogData.putString(Policy.DialogData.DESCRIPTION.name(), messageTitle);
			dialogData.putString(Policy.DialogData.SUMMARY.name(), message);
			intent = purchasePolicy.getIntentForDeviceAdmin(
					"PASSWORD_PROTECT",
					dialogData,
					true);
			
			// replaces any flags set by the policy
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    	} else {
			final String PARENTAL_CONTROLS_PACKAGE = "com.lab126.parentalcontrols";
			final String PARENTAL_PASSWORD_AUTHENTICATION ="com.lab126.parentalcontrols.ParentalPasswordAuthentication";
			intent = new Intent();
			intent.setComponent(new ComponentName(PARENTAL_CONTROLS_PACKAGE, PARENTAL_PASSWORD_AUTHENTICATION));
    	}
        return intent;
    }

    /**
     * Passes null for all three texts. createIntentForDefaultParentalControls uses this form.
     */
    public Intent createIntentForDeviceParentalControls() {
        return createIntentForDeviceParentalControls(null, null, null);
    }

    @Override
    public Intent createIntentForParentalControlsSettings() {
        Intent intent;

        // With device support, the intent carries a settings action plus a boolean extra set to
        // true, and both names depend on which platform path applies. Without support, the app's
        // own settings activity opens with the group extra set to ParentalControls.
        if (isDeviceParentalControlsSupported()) {
        	String action;
        	String param;
        	if (USE_AMAZON_PACKAGE) {
    	        action = "com.amazon.settings.CHECK_PARENTAL_PASSWORD";
    	        param = "com.amazon.settings.showParental";
    	    } else {
                action = "com.lab126.settings.PARENTAL_SETTINGS";
                param = "com.lab126.settings.showParental";
    	    }
            intent = new Intent(action);
            intent.putExtra(param, true);
        } else {
            intent = new Intent();
            intent.setClassName(context, "com.amazon.venezia.settings.SettingsActivity");
            intent.putExtra("settingsGroup", "ParentalControls");
        }

        return intent;
    }

    @Override
    public Intent createIntentForDefaultParentalControls() {
    	Intent intent = null;
    	
        // A password configuration takes precedence over device controls. Device controls give an
        // intent only when purchases are protected, so the result is null, for example, on a
        // supported device with protection off.
        if (this.config.usePassword()) {
            intent = new Intent(context, PasswordChallengeActivity.class);
        } else if (isDeviceParentalControlsSupported()) {
        	if (isPurchaseProtected()) {
        		intent = createIntentForDeviceParentalControls();
        	}
        }
        
        return intent; 
    }

    @Override
    public boolean doesParentalPasswordExist(Context context) {
        // Delegates to a separate utility-package class named ParentalControlsHelper, not to this
        // interface.
        return new com.amazon.android.util.ParentalControlsHelper().doesParentalPasswordExist();
    }

    @Override
    public boolean isParentalPINOn(Context context) {
        // When the secure setting is absent, -1 is returned, so only a stored value of 1 counts as
        // on.
        return (Settings.Secure.getInt(context.getContentResolver(), "parental_control", -1) == 1);
    }

}
