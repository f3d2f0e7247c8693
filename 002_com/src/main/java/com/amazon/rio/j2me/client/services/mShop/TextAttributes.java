package com.amazon.rio.j2me.client.services.mShop;

/**
 * How a {@link HyperText} is shown: its colour, size and style, the link it opens, and whether it
 * may be cut short.
 */
public class TextAttributes {
    private boolean allowTruncation;
    private int color;
    private String linkUrl;
    private Integer size;
    private Integer style;

    public void setAllowTruncation(final boolean allowTruncation) {
        this.allowTruncation = allowTruncation;
    }

    public void setColor(final int color) {
        this.color = color;
    }

    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * @param size the size, or null for the default one
     */
    public void setSize(final Integer size) {
        this.size = size;
    }

    /**
     * @param style the style, or null for the default one
     */
    public void setStyle(final Integer style) {
        this.style = style;
    }
}
