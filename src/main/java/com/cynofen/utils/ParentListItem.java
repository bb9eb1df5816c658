package com.cynofen.utils;

import java.util.List;

/**
 * A parent row of an ExpandableRecyclerAdapter and the child rows it expands to.
 */
public interface ParentListItem {

    List<?> getChildItemList();

    boolean isInitiallyExpanded();
}
