package com.amazon.vsearch.util;

/**
 * Carries several values through one Message's obj field.
 */
public final class SomeArgs {

    public Object arg1;
    public Object arg2;
    public Object arg3;
    public Object arg4;

    private SomeArgs() {
    }

    public static SomeArgs obtain() {
        return new SomeArgs();
    }
}
