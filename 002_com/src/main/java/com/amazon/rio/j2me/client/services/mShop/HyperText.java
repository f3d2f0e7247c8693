package com.amazon.rio.j2me.client.services.mShop;

/**
 * A piece of text of the shopping service's answers, with how it is shown.
 */
public class HyperText {
    private String text;
    private TextAttributes attributes;
    private boolean lineBreak;

    public void setText(final String text) {
        this.text = text;
    }

    public void setAttributes(final TextAttributes attributes) {
        this.attributes = attributes;
    }

    /**
     * @param lineBreak whether a line break follows the text
     */
    public void setLineBreak(final boolean lineBreak) {
        this.lineBreak = lineBreak;
    }
}
