package com.amazon.vsearch.modes.listeners;

import android.app.Activity;

public interface ModesDrawerListener {
    Activity getActivity();
}
