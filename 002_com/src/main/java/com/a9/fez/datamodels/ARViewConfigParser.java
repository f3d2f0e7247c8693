package com.a9.fez.datamodels;

import com.google.gson.JsonObject;

/**
 * The AR view config as Gson reads it: the features of each locale, under "settings".
 */
public class ARViewConfigParser {

    private Settings settings;

    public Settings getSettings() {
        return settings;
    }

    /**
     * One object a locale, mapping each feature name to "1" (on) or another value (off).
     */
    public static class Settings {
        private JsonObject US_locale;
        private JsonObject UK_locale;
        private JsonObject DE_locale;
        private JsonObject ES_locale;
        private JsonObject IT_locale;
        private JsonObject FR_locale;
        private JsonObject AU_locale;
        private JsonObject JP_locale;

        public JsonObject getUS_locale() {
            return US_locale;
        }

        public JsonObject getUK_locale() {
            return UK_locale;
        }

        public JsonObject getDE_locale() {
            return DE_locale;
        }

        public JsonObject getES_locale() {
            return ES_locale;
        }

        public JsonObject getIT_locale() {
            return IT_locale;
        }

        public JsonObject getFR_locale() {
            return FR_locale;
        }

        public JsonObject getAU_locale() {
            return AU_locale;
        }

        public JsonObject getJP_locale() {
            return JP_locale;
        }
    }
}
