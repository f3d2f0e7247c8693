/*
 * Gson fills this from JSON with two optional target lists, one for MDCS and one for MSS, and an
 * optional map of string keys to domain-name arrays. Fields absent from the JSON stay null, so
 * callers must null-check each getter.
 */
package com.amazon.mShop.mdcs.model;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class MDCSRuntimeConfig {
    private static final Gson GSON = new Gson();

    @Nullable
    private List<MDCSRuntimeConfigTarget> blockMDCSTargets;
    @Nullable
    private List<MDCSRuntimeConfigTarget> blockMSSTargets;
    @Nullable
    private Map<String, String[]> mdcsDomainNames;

    /**
     * Any Gson failure, such as malformed JSON or a mistyped field, is rethrown as
     * IllegalArgumentException with the cause attached.
     */
    public static MDCSRuntimeConfig fromJsonString(String json) {
        try {
            MDCSRuntimeConfig mdcsRuntimeConfig = GSON.fromJson(json, MDCSRuntimeConfig.class);
            return mdcsRuntimeConfig;
        } catch (Exception e){
            throw new IllegalArgumentException("Invalid mdcs runtime config json string", e);
        }
    };

    @Nullable
    public List<MDCSRuntimeConfigTarget> getBlockMDCSTargets() {
        return blockMDCSTargets;
    }

    @Nullable
    public List<MDCSRuntimeConfigTarget> getBlockMSSTargets() {
        return blockMSSTargets;
    }

    @Nullable
    public Map<String, String[]> getMDCSDomainNames() {
        return mdcsDomainNames;
    }

    public enum Type {
        MDCS("mdcs"),
        MSS("mss");

        private final String name;

        Type(String s) {
            name = s;
        }

        public String typeName() {
            return name;
        }
    }
}
