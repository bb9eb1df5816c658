/*
 * Flattens parent items into the single mixed list a RecyclerView adapter shows. Each parent is
 * wrapped and added in order. Children of parents flagged as initially expanded follow their
 * wrapper directly, and those wrappers are marked expanded.
 */
package com.cynofen.expandableListHelper;

import com.cynofen.utils.ParentListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @class : ExpandableRecyclerAdapterHelper.java
 * @Description : This is RecyclerAdapterHelper class which is used for generating parent and child
 * list item helpers
 */
public class ExpandableRecyclerAdapterHelper {

    public static List<Object> generateParentChildItemList(
            List<? extends ParentListItem> parentItemList) {

        List<Object> parentWrapperList = new ArrayList<Object>();
        ParentWrapper parentWrapper;
        int parentObject = parentItemList.size();
        for (int i = 0; i < parentObject; i++) {
            ParentListItem parentListItem = parentItemList.get(i);
            parentWrapper = new ParentWrapper(parentListItem);

            parentWrapperList.add(parentWrapper);

            // Children are inserted only here, so other parents appear as a lone wrapper. For
            // example, parents A (initially expanded, children a1 and a2) and B give [wrapA, a1,
            // a2, wrapB].
            if (parentWrapper.isInitiallyExpanded()) {
                parentWrapper.setExpanded(true);

                int childItemListSize = parentWrapper.getChildItemList().size();
                for (int j = 0; j < childItemListSize; j++) {
                    parentWrapperList.add(parentWrapper.getChildItemList().get(j));
                }
            }
        }
        return parentWrapperList;
    }
}
