package com.a9.fez.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.a9.fez.R;
import com.amazon.mShop.ui.EmberTextView;

/**
 * DeleteButtonView is a constraint layout that contains a delete icon, a text that says 'Delete,' and an optional click listener.
 * It can expand for some seconds and unexpand automatically.
 */
public class DeleteButtonView extends ConstraintLayout {

    private CountDownTimer countDownTimer;
    private ConstraintLayout constraintLayout;
    private ImageButton deleteImageButton;
    private EmberTextView deleteTextView;
    private Context mContext;
    private boolean portraitMode;
    private boolean isExpand;

    /**
     * Without attributes, portraitMode stays false.
     */
    public DeleteButtonView(Context context) {
        super(context);
        initView(context);
    }

    public DeleteButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * Inflates the view and initializes views.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.delete_button_view, this, true);
        constraintLayout = findViewById(R.id.delete_button_container);
        deleteImageButton = findViewById(R.id.delete_image_button);
        deleteTextView = findViewById(R.id.delete_text_view);
    }

    /**
     * You can configure the xml attribute via this method.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        mContext = context;
        initView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeleteButtonView);

        portraitMode = a.getBoolean(R.styleable.DeleteButtonView_isPortraitMode, false);

        a.recycle();
    }

    /**
     * When expanded, it will show the text and have a CountDownTimer that unexpand itself after some seconds.
     */
    public void expand() {
        isExpand = true;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);

        // Padding is in pixels and goes on the side of the text that faces the icon.
        int marginLeft = 0;
        int marginRight = 32;
        // In portrait the icon sits at the end and the text to its left. Otherwise the order is
        // mirrored, with the icon at the start and the text after it.
        if (portraitMode) {
            marginLeft = 32;
            marginRight = 0;
            constraintSet.connect(deleteImageButton.getId(), ConstraintSet.END, constraintLayout.getId(), ConstraintSet.END);
            constraintSet.connect(deleteTextView.getId(), ConstraintSet.END, deleteImageButton.getId(), ConstraintSet.START);
            constraintSet.connect(deleteTextView.getId(), ConstraintSet.START, constraintLayout.getId(), ConstraintSet.START);
        } else {
            constraintSet.connect(deleteImageButton.getId(), ConstraintSet.START, constraintLayout.getId(), ConstraintSet.START);
            constraintSet.connect(deleteTextView.getId(), ConstraintSet.START, deleteImageButton.getId(), ConstraintSet.END);
            constraintSet.connect(deleteTextView.getId(), ConstraintSet.END, constraintLayout.getId(), ConstraintSet.END);
        }
        deleteTextView.setPadding(marginLeft, 0, marginRight, 0);
        constraintSet.applyTo(constraintLayout);
        deleteTextView.setVisibility(View.VISIBLE);

        // Runs for 1400 ms in total. The 100 ms ticks do nothing, so only onFinish matters.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(1400, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                unExpand();
            }
        };
        countDownTimer.start();
    }

    /**
     * Ends the CountDownTimer and hides the text view.
     */
    public void unExpand() {
        isExpand = false;
        // Cancelling stops a pending timer from calling unExpand again later. This call is skipped
        // if expand has never run.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        deleteTextView.setVisibility(View.GONE);
    }

    /**
     * @return true if the delete button is expanded, false otherwise.
     */
    public boolean getIsExpand() {
        return isExpand;
    }

    /**
     * @param listener click listener when the button container is clicked.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        constraintLayout.setOnClickListener(listener);
    }

    /**
     * Changes the opacity of the view, used when it is disabled.
     */
    public void setDisabledMode() {
        // Alpha ranges from 0 to 255, so 128 draws the container background at about half opacity.
        // The icon background becomes fully transparent.
        constraintLayout.getBackground().setAlpha(128);
        deleteImageButton.getBackground().setAlpha(0);
    }

    /**
     * Changes the opacity of the back to how it was when it is enabled.
     */
    public void setEnabledMode(){
        constraintLayout.getBackground().setAlpha(255);
        deleteImageButton.getBackground().setAlpha(255);
    }
}
