package com.a9.fez;

import android.content.Intent;

/**
 * An experience fragment that the AR screen's {@code MainFragment} hosts: it hands on the
 * activity's results, permission answers, back presses and user interactions.
 */
public interface ARViewFragmentInterface {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void backPressed();

    void userInteraction();
}
