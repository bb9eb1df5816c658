/*
 * Wraps a ParentListItem so that the expanded flag sits beside it in the adapter's list. Children
 * and the initial-expansion flag are read from the item on each call.
 */
package com.cynofen.expandableListHelper;

import com.cynofen.utils.ParentListItem;

import java.util.List;

/**
 * A parent item in the adapter's flat list, with whether its children are shown.
 */
public class ParentWrapper {

    private ParentListItem mParentListItem;
    /**
     * Starts false; isInitiallyExpanded does not set it.
     */
    private boolean mExpanded;

    public ParentWrapper(ParentListItem parentListItem) {
        mParentListItem = parentListItem;
    }

    public ParentListItem getParentListItem() {
        return mParentListItem;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public boolean isInitiallyExpanded() {
        return mParentListItem.isInitiallyExpanded();
    }

    public List<?> getChildItemList() {
        return mParentListItem.getChildItemList();
    }
}
