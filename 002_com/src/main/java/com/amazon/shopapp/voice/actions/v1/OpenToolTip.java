package com.amazon.shopapp.voice.actions.v1;

import com.amazon.shopapp.voice.actions.Action;

/**
 * Asks the app to show a voice tooltip: its kind, texts, buttons, and how long and how often it shows.
 */
public class OpenToolTip extends Action {

    /**
     * What the tooltip teaches.
     */
    public enum ToolTipType {
        EDUCATIONAL,
        ADVANCED_EDUCATIONAL
    }

    private ToolTipType type;
    private String id;
    private String header;
    private String message;
    private boolean showVoiceIconEnabled;
    private boolean showCloseButton;
    private boolean shouldDismissOnTouch;
    private int duration;
    private int maxDisplayCount;

    public ToolTipType getType() {
        return type;
    }

    public void setType(final ToolTipType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public boolean isShowVoiceIconEnabled() {
        return showVoiceIconEnabled;
    }

    public void setShowVoiceIconEnabled(final boolean showVoiceIconEnabled) {
        this.showVoiceIconEnabled = showVoiceIconEnabled;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public void setShowCloseButton(final boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    public boolean isShouldDismissOnTouch() {
        return shouldDismissOnTouch;
    }

    /**
     * @return milliseconds to show the tooltip: 0 shows it not at all, a negative value keeps it up
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    public int getMaxDisplayCount() {
        return maxDisplayCount;
    }
}
