/*
 * Holds one list item's IDs, its ASIN, and its list's type, title and privacy as strings; Lombok
 * generates a builder, accessors, equals/hashCode and toString.
 */
package com.amazon.mShop.listsService.types;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * List item info POJO
 */
@Builder
@ToString
@EqualsAndHashCode
@Getter
@Setter
public class ListItemInfo {
    private String listExternalID;
    private String itemExternalID;
    private String itemAsin;
    private String listType;
    private String listTitle;
    private String privacy;
}
