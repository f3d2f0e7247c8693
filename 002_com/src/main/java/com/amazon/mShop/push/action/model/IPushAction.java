package com.amazon.mshop.push.action.model;

/**
 * A button of a push notification: its kind, the text it shows and the address it opens.
 */
public interface IPushAction {
    String getId();

    String getType();

    String getTitle();

    String getUrl();
}
