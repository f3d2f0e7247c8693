package com.amazon.traffic.automation.notification.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.amazon.mshop.push.action.model.IPushAction;
import com.amazon.mshop.push.action.model.notification.INotificationData;
import com.amazon.traffic.automation.notification.model.actions.PushNotificationAction;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The parameters of one push, read from its intent: each parameter comes in the extra named "d." and
 * its name, and the template's required ones must all be there for the template to be built.
 */
public abstract class NotificationData implements INotificationData {
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private final Context mContext;
    private final Intent mNotificationIntent;
    private final Map<String, String> mParameters = new HashMap<>();
    private boolean mIsOnlyRichLayout;

    protected NotificationData(Context context, Intent notificationIntent) {
        mContext = context;
        mNotificationIntent = notificationIntent;
    }

    /**
     * Stores the common required parameters and those of the template; false, with nothing more
     * read, when one of them is missing or empty. The common optional ones are read with them.
     */
    protected <E extends Enum<E>> boolean hasRequiredParameters(Class<E> additionalRequiredParameters) {
        List<Enum<?>> required = new ArrayList<Enum<?>>(Arrays.asList(CommonRequiredVariables.values()));
        required.addAll(Arrays.asList(additionalRequiredParameters.getEnumConstants()));
        for (Enum<?> parameter : required) {
            String value = mNotificationIntent.getStringExtra("d." + parameter.name());
            if (TextUtils.isEmpty(value)) {
                return false;
            }
            mParameters.put(parameter.name(), value);
        }
        initializeOptionalParameters(CommonOptionalVariables.class);
        return true;
    }

    protected <E extends Enum<E>> void initializeOptionalParameters(Class<E> optionalParameters) {
        for (E parameter : optionalParameters.getEnumConstants()) {
            String value = mNotificationIntent.getStringExtra("d." + parameter.name());
            if (!TextUtils.isEmpty(value)) {
                mParameters.put(parameter.name(), value);
            }
        }
    }

    protected void putParameter(String name, String value) {
        mParameters.put(name, value);
    }

    public String getParameterValueFromMap(String name) {
        return mParameters.get(name);
    }

    public boolean canFallbackToTextNotification() {
        return Boolean.parseBoolean(mNotificationIntent.getStringExtra("d." + CommonOptionalVariables.fallbackToText.name()));
    }

    /**
     * Replaces the title, text and link with their fallback values ("fallbackNotificationTitle" and
     * so on), where the push gives them.
     */
    public void overridefallbackParameters() {
        for (CommonRequiredVariables parameter : CommonRequiredVariables.values()) {
            String name = parameter.name();
            String fallback = mNotificationIntent.getStringExtra(
                    "d.fallback" + name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1));
            if (!TextUtils.isEmpty(fallback)) {
                mParameters.put(name, fallback);
            }
        }
    }

    public void setIsOnlyRichLayout(boolean isOnlyRichLayout) {
        mIsOnlyRichLayout = isOnlyRichLayout;
    }

    public boolean getIsOnlyRichLayout() {
        return mIsOnlyRichLayout;
    }

    /**
     * Addresses of the images to download before the notification is shown; null when there are none.
     */
    public String[] getImageUrls() {
        return null;
    }

    public String[] getGifImageUrls() {
        return null;
    }

    public boolean shouldDisplayLargeIconImage() {
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    public Intent getNotificationIntent() {
        return mNotificationIntent;
    }

    public String getMarketplace() {
        return mNotificationIntent.getStringExtra("marketplace");
    }

    public Optional<String> getTemplate() {
        return Optional.fromNullable(mNotificationIntent.getStringExtra("template"));
    }

    /**
     * The template without its "-time" suffix, e.g. "text" for "text-time".
     */
    public String getType() {
        String template = getTemplate().or("");
        return template.endsWith("-time") ? template.substring(0, template.length() - "-time".length()) : template;
    }

    public int getNotificationPriority() {
        try {
            return Integer.parseInt(getParameterValueFromMap(CommonOptionalVariables.priority.name()));
        } catch (NumberFormatException e) {
            return NotificationCompat.PRIORITY_DEFAULT;
        }
    }

    /**
     * The buttons of the push, given as a JSON array of actions ("id", "type", "title", "url"); none
     * when it has none or they can't be read.
     */
    public List<IPushAction> getPushActions() {
        List<IPushAction> pushActions = new ArrayList<>();
        String actions = getParameterValueFromMap(CommonOptionalVariables.actions.name());
        if (!TextUtils.isEmpty(actions)) {
            try {
                pushActions.addAll(Arrays.asList(OBJECT_MAPPER.readValue(actions, PushNotificationAction[].class)));
            } catch (IOException e) {
                return new ArrayList<>();
            }
        }
        return pushActions;
    }

    public enum CommonRequiredVariables {
        notificationTitle, notificationText, notificationCta
    }

    public enum CommonOptionalVariables {
        validTill, subText, priority, fallbackToText, actions
    }
}
