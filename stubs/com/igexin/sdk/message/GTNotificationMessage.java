// Stand-in for the Getui push SDK's GTNotificationMessage (README: Stand-ins): push is not rebuilt here; no message ever
// arrives.
package com.igexin.sdk.message;

/** A notification that the push service showed. */
public class GTNotificationMessage {
    private final String mAppid;
    private final String mTaskId;
    private final String mMessageId;
    private final String mPkgName;
    private final String mClientId;
    private final String mTitle;
    private final String mContent;

    public GTNotificationMessage(String appid, String taskId, String messageId, String pkgName, String clientId,
            String title, String content) {
        mAppid = appid;
        mTaskId = taskId;
        mMessageId = messageId;
        mPkgName = pkgName;
        mClientId = clientId;
        mTitle = title;
        mContent = content;
    }

    public String getAppid() {
        return mAppid;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }
}
