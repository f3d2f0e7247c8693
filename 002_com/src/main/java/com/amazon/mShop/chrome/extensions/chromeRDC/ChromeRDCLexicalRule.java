package com.amazon.mShop.chrome.extensions.chromeRDC;

import javax.annotation.Nonnull;

/**
 * LexicalRule represents a primitive rule containing a simple expression.
 */

public class ChromeRDCLexicalRule {
    @Nonnull
    private String expression = "";

    /**
     * The empty default is always replaced here. ChromeRDCItem passes only non-empty strings.
     */
    public ChromeRDCLexicalRule(@Nonnull String expression) {
        this.expression = expression;
    }

    @Nonnull
    public String getExpression() {
        return this.expression;
    }
}
