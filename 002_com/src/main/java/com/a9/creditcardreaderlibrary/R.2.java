package com.a9.creditcardreaderlibrary;

public final class R {

    public static final class raw {

        public static final int digit_model=0x7f060005;

    }
}
