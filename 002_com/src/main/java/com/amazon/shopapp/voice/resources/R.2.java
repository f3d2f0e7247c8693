package com.amazon.shopapp.voice.resources;

public final class R {
    public static final class drawable {
        public static final int vs_iss_voice                                = 0x7f0203c7;
        public static final int vs_iss_voice_focus                          = 0x7f0203c8;
        public static final int vs_iss_voice_selector                       = 0x7f0203c9;
        public static final int vs_mic_btn                                  = 0x7f0203ca;
        public static final int vs_mic_btn_pressed                          = 0x7f0203cb;
        public static final int vs_mic_btn_selector                         = 0x7f0203cc;
    }
}
