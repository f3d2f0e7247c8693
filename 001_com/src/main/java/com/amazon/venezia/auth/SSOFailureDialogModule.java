package com.amazon.venezia.auth;

import dagger.Module;

/**
 * The sign-in failure dialog's bindings: no screen of the program shows that dialog, so there are none.
 */
@Module(library = true, complete = false)
public class SSOFailureDialogModule {
}
