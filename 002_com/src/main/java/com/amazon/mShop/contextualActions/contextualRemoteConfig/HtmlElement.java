/*
 * Describes one page element as an attribute name and value, with "id" as the default, and turns
 * it into a query string through queryIdentifier.
 */
package com.amazon.mShop.contextualActions.contextualRemoteConfig;

public class HtmlElement {
    public String attribute;
    public String identifier;

    public HtmlElement(String identifier) {
        this.attribute = "id";
        this.identifier = identifier;
    }

    public HtmlElement(String attribute, String identifier) {
        this.attribute = attribute;
        this.identifier = identifier;
    }

    @Override
    public String toString() {
        return "HtmlElement{" +
                "attribute='" + attribute + '\'' +
                ", identifier='" + identifier + '\'' +
                '}';
    }

    /**
     * For id elements this returns the bare value, e.g. "buybox"; otherwise it returns a bracketed
     * selector, e.g. [cel_widget_id="sp_phoneapp_detail"]. A null attribute throws
     * NullPointerException.
     */
    public String queryIdentifier() {
        if (this.attribute.equals("id")) {
            return this.identifier;
        }

        return String.format("[%s=\"%s\"]", this.attribute, this.identifier);
    }
}
