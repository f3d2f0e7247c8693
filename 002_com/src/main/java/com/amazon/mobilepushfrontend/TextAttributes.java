/*
 * Display settings for a piece of text: whether it may be truncated, an optional link URL, an int
 * color, and a style and size held as strings. Each field is set and read on its own through its
 * accessor pair; equals compares all five fields, and hashCode mixes them with a class-name seed
 * computed once at load.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class TextAttributes  implements ClientInput, ClientOutput
{
    /** AllowTruncation */
    private boolean allowTruncation;
    /** LinkUrl */
    private String linkUrl;
    /** Color */
    private int color;
    /** Style */
    private String style;
    /** Size */
    private String size;

    /**
     * @return AllowTruncation
     */
    public boolean isAllowTruncation()
    {
        return allowTruncation;
    }
    
    /**
     * allowTruncation starts false and color starts 0 until set, and those defaults count in
     * equals and hashCode just as set values do.
     */
    public void setAllowTruncation(boolean allowTruncation)
    {
        this.allowTruncation = allowTruncation;
    }

    /**
     * @return LinkUrl
     */
    public String getLinkUrl()
    {
        return linkUrl;
    }
    
    public void setLinkUrl(String linkUrl)
    {
        this.linkUrl = linkUrl;
    }

    /**
     * @return Color
     */
    public int getColor()
    {
        return color;
    }
    
    /**
     * Any int is stored as given; no range is checked here.
     */
    public void setColor(int color)
    {
        this.color = color;
    }

    /**
     * @return Style
     */
    public String getStyle()
    {
        return style;
    }
    
    public void setStyle(String style)
    {
        this.style = style;
    }

    /**
     * @return Size
     */
    public String getSize()
    {
        return size;
    }
    
    public void setSize(String size)
    {
        this.size = size;
    }

    private final static int classNameHashCode
        = Helper.hash("com.amazon.mobilepushfrontend.TextAttributes");

    @Override
    public int hashCode()
    {
        return Helper.hash(
                classNameHashCode,
         allowTruncation,
         linkUrl,
         color,
         style,
         size
        );
    }

    @Override
    public boolean equals(Object obj)
    {
        // Rejects null and objects that are not TextAttributes; subclasses pass and are compared
        // on these five fields alone.
        if (! (obj instanceof TextAttributes))
            return false;

        final TextAttributes rhs
                = (TextAttributes) obj;
        return
           Helper.equals( allowTruncation, rhs.allowTruncation )
        && Helper.equals( linkUrl, rhs.linkUrl )
        && Helper.equals( color, rhs.color )
        && Helper.equals( style, rhs.style )
        && Helper.equals( size, rhs.size )
        ;
    }

}
