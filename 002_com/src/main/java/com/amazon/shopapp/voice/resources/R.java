package com.amazon.shopapp.voice.resources;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int vs_iss_voice = 2131231833;
        public static final int vs_iss_voice_focus = 2131231834;
        public static final int vs_iss_voice_selector = 2131231835;
        public static final int vs_mic_btn = 2131231836;
        public static final int vs_mic_btn_pressed = 2131231837;
        public static final int vs_mic_btn_selector = 2131231838;

        private drawable() {}
    }
}
