/*
 * Fills a sliding voice tooltip panel from an OpenToolTip action and animates it in from the
 * bottom of its parent and back out. Callers fill the child views with setToolTip and attach the
 * button listeners, then call showWithAnimation. When the show animation ends, it sets the shared
 * mIsFullyVisible flag and, unless the tooltip is to stay up indefinitely, starts
 * hideWithAnimation. The hide animation clears the flag as soon as it starts and sets the view to
 * GONE when it ends.
 */
package com.amazon.mShop.voice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.shopapp.voice.actions.v1.OpenToolTip;

public class VoiceTooltip extends LinearLayout {
    private static final String TAG = VoiceTooltip.class.getSimpleName();
    /**
     * Length in milliseconds of both the slide-in and the slide-out.
     */
    private static final int ANIMATION_DURATION = 300;
    private static final float TOOLTIP_ALPHA = 0.93f;
    /**
     * ADVANCED_EDUCATIONAL tooltips end fully opaque; every other type stays slightly translucent.
     */
    private static final float ORANGE_TOOLTIP_ALPHA = 1.0f;
    /**
     * True only from the end of the show animation until the start of a hide animation, so callers
     * can tell when a tap should dismiss the tooltip.
     */
    private boolean mIsFullyVisible = false;

    public VoiceTooltip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFullyVisible() {
        return mIsFullyVisible;
    }

    /**
     * Each child view is looked up by id and skipped if the layout lacks it. An empty header or
     * message hides that view instead of showing blank space.
     */
    public void setToolTip(final OpenToolTip toolTipAction) {

        // Set the header content
        String title = toolTipAction.getHeader();
        TextView titleTextView = (TextView)findViewById(R.id.va_tooltip_title);
        if (titleTextView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
                titleTextView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        }

        // Set the message content
        String message = toolTipAction.getMessage();
        TextView messageTextView = (TextView)findViewById(R.id.va_tooltip_message);
        if (messageTextView != null) {
            if (!TextUtils.isEmpty(message)) {
                // The message style follows the type. Any other type, including null, gets the
                // informational style and quotation marks.
                if (toolTipAction.getType() == OpenToolTip.ToolTipType.ADVANCED_EDUCATIONAL) {
                    messageTextView.setTextAppearance(getContext(),
                            R.style.VoiceOrangeEducationalTooltipMessage);
                } else if (toolTipAction.getType() == OpenToolTip.ToolTipType.EDUCATIONAL) {
                    messageTextView.setTextAppearance(getContext(),
                            R.style.VoiceEducationalTooltipMessage);
                } else {
                    messageTextView.setTextAppearance(getContext(),
                            R.style.VoiceInformationalTooltipMessage);
                    // Informational tooltip messages will display within quotation marks.
                    message = "\u201c" + message + "\u201d";
                }

                messageTextView.setText(message);
                messageTextView.setVisibility(View.VISIBLE);
            } else {
                messageTextView.setVisibility(View.GONE);
            }
        }

        // Show or hide the mic button and close button based on the tooltip settings
        ImageView micButton = (ImageView)findViewById(R.id.va_tooltip_mic_button);
        ImageView closeButton = (ImageView)findViewById(R.id.va_tooltip_close_button);
        // Both buttons must exist; if either is missing, neither visibility is changed.
        if (micButton != null  && closeButton != null ) {
            if (toolTipAction.isShowVoiceIconEnabled()) {

                micButton.setVisibility(View.VISIBLE);

                // With the mic shown, the close button can appear only on ADVANCED_EDUCATIONAL
                // tooltips that ask for it. Without the mic, isShowCloseButton alone decides.
                if (toolTipAction.getType() == OpenToolTip.ToolTipType.ADVANCED_EDUCATIONAL) {
                    closeButton.setVisibility((toolTipAction.isShowCloseButton()) ?
                            View.VISIBLE : View.GONE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            } else {
                micButton.setVisibility(View.GONE);

                closeButton.setVisibility((toolTipAction.isShowCloseButton())?View.VISIBLE:View.GONE);
            }
        }
    }

    public void setMicrophoneOnClickListener(OnClickListener onClickListener) {
        ImageView micButton = (ImageView)findViewById(R.id.va_tooltip_mic_button);
        if (micButton != null) {
            micButton.setOnClickListener(onClickListener);
        }
    }

    public void setCloseOnClickListener(OnClickListener onClickListener) {
        ImageView closeButton = (ImageView)findViewById(R.id.va_tooltip_close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Here duration is how long the tooltip stays up before it hides itself, not the slide length.
     * It does not reset visibility, so a tooltip already hidden to GONE stays invisible until the
     * caller makes it visible.
     */
    public void showWithAnimation(final OpenToolTip.ToolTipType tooltipType, final int duration) {
        try {
            // If the view has not been laid out yet, its height is 0 and the slide below has no
            // distance to travel.
            int tooltipHeight = this.getHeight();

            // Set it to the the bottom of the screen
            this.setY(tooltipHeight);

            View parent = (View)this.getParent();
            // Puts the top edge at the parent's bottom. Example: with a parent of 1000 px and a
            // tooltip of 200 px, it starts at y=1000 and slides up to 800, so it rests against the
            // parent's bottom.
            if (parent != null && parent.getHeight() != 0) {
                this.setY(parent.getHeight());
            } else {
                this.setY(tooltipHeight);
            }

            float toolTipAlpha = TOOLTIP_ALPHA;
            if (tooltipType == OpenToolTip.ToolTipType.ADVANCED_EDUCATIONAL) {
                toolTipAlpha = ORANGE_TOOLTIP_ALPHA;
            }

            // animate() returns the same animator every time, so the start delay is reset to 0 to
            // clear any delay left over from an earlier hideWithAnimation call.
            this.animate()
                .alpha(toolTipAlpha)
                .setStartDelay(0)
                .translationYBy(-tooltipHeight)
                .setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Draws the tooltip above its sibling views while it slides in.
                        VoiceTooltip.this.bringToFront();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the tooltip is shown on screen, it can be dismissed by the user tap.
                        mIsFullyVisible = true;

                        // Schedules the slide-out to begin after the requested number of
                        // milliseconds.
                        if (duration != VoiceTooltipHelper.SHOW_TOOLTIP_INDEFINITELY) {
                            // After the tooltip is shown on screen, hide it after the specified dismissal duration
                            hideWithAnimation(duration);
                        }
                    }
                });
        }
        catch (Exception e) {
            // Any failure while positioning or animating is only logged, and the tooltip may stay
            // where it was.
            DebugUtil.Log.e(TAG, "Failed to open voice tooltip", e);
        }
    }

    /**
     * Slides the view down by its own height after the given delay. Alpha is left as it is, and
     * this listener replaces the one set by showWithAnimation.
     */
    public void hideWithAnimation(final long delayMilliSeconds) {

        // Animate the view sliding down out of sight
        this.animate()
                .setStartDelay(delayMilliSeconds)
                .translationYBy(this.getHeight())
                .setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Tooltip is being hidden and cannot be dismissed by touch anymore.
                        mIsFullyVisible = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the slide-out ends, the view takes no space and receives no
                        // touches.
                        VoiceTooltip.this.setVisibility(View.GONE);
                    }
                });
    }
}
