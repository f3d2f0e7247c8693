package com.amazon.mShop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's share chooser. It is started with the intent to share, shows Android's chooser for it
 * (titled by the intent's {@link Intent#EXTRA_TITLE}), and hands the chooser's result back to the
 * activity that started it.
 */
public class AmazonChooserActivity extends Activity {

    static final String EXTRA_TARGET_INTENT = "com.amazon.mShop.AmazonChooserActivity.targetIntent";
    private static final int REQUEST_CHOOSE = 1;

    /**
     * Returns the intent that starts the chooser for {@code target} from {@code activity}.
     */
    public static Intent getIntentToStart(Activity activity, Intent target) {
        final Intent intent = new Intent(activity, AmazonChooserActivity.class);
        intent.putExtra(EXTRA_TARGET_INTENT, target);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The chooser is already showing; its result arrives in onActivityResult.
            return;
        }
        final Intent target = getIntent().getParcelableExtra(EXTRA_TARGET_INTENT);
        if (target == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(Intent.createChooser(target, target.getCharSequenceExtra(Intent.EXTRA_TITLE)),
                REQUEST_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE) {
            setResult(resultCode, data);
            finish();
        }
    }
}
