package com.amazon.mShop.webview.javascript;

/**
 * A script for a web view, with the id that tells which script it is.
 */
public final class JavascriptContent {
    private final String id;
    private final String script;

    public JavascriptContent(String id, String script) {
        this.id = id;
        this.script = script;
    }

    public String id() {
        return id;
    }

    public String script() {
        return script;
    }
}
