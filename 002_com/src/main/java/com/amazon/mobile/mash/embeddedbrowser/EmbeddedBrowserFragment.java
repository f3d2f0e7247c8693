package com.amazon.mobile.mash.embeddedbrowser;

import androidx.fragment.app.Fragment;

/**
 * The embedded browser shown as a fragment. Blank page detection names its pages
 * "mash-embeddedbrowser" by this type.
 */
public class EmbeddedBrowserFragment extends Fragment {
}
