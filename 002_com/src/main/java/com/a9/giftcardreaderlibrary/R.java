package com.a9.giftcardreaderlibrary;

public final class R {
    public static final class raw {
        public static final int gc_model = 0x7f06003e;
    public static final int gc2n2f3_new_a9params = 0x7f060009;
    }
}
