package com.amazon.venezia.connectivity.noconnection;

import android.support.v4.app.Fragment;

/**
 * The headless fragment that a screen adds under the tag "NoConnectionFragment" while it needs the
 * network.
 */
public class NoConnectionFragmentBase extends Fragment {
}
