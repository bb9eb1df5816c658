/*
 * Keeps one flat list that mixes ParentWrapper entries and raw child objects in display order,
 * built by ExpandableRecyclerAdapterHelper from the parents given. A row's view type comes from
 * the class of its entry, and subclasses create and bind each kind through the four abstract
 * methods. Parent holders are wired back to this adapter when created, so a tap arrives in
 * onParentListItemClicked. That method splices the parent's children in or out right after it and
 * notifies that range.
 */
package com.cynofen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cynofen.expandableListHelper.ChildViewHolder;
import com.cynofen.expandableListHelper.ExpandableRecyclerAdapterHelper;
import com.cynofen.expandableListHelper.ParentViewHolder;
import com.cynofen.expandableListHelper.ParentWrapper;
import com.cynofen.utils.ParentListItem;

import java.util.List;

/**
 * A list of parent rows whose children are shown under them when a tap expands them. The
 * listener is told the index of the tapped parent in the list the adapter was given.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ParentViewHolder.ParentListItemClickListener {

    /**
     * The view type is chosen by whether the flat-list entry is a ParentWrapper.
     */
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }

    /**
     * The children of an expanded parent always sit directly after it. The collapse step below
     * relies on this.
     */
    private List<Object> mItemList;
    private ExpandCollapseListener mExpandCollapseListener;

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        mItemList = ExpandableRecyclerAdapterHelper.generateParentChildItemList(parentItemList);
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        mExpandCollapseListener = expandCollapseListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH pvh = onCreateParentViewHolder(viewGroup);
            // Without this, taps on parent rows would reach no one.
            pvh.setParentListItemClickListener(this);
            return pvh;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = mItemList.get(position);
        if (item instanceof ParentWrapper) {
            // position is the flat-list position, not the parent's index; the parent item is
            // unwrapped before binding.
            onBindParentViewHolder((PVH) holder, position, ((ParentWrapper) item).getParentListItem());
        } else {
            onBindChildViewHolder((CVH) holder, position, item);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position) instanceof ParentWrapper ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public void onParentListItemClicked(int adapterPosition) {
        // A holder not bound to a position reports NO_POSITION, which has no entry to look up.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        ParentWrapper wrapper = (ParentWrapper) mItemList.get(adapterPosition);
        List<?> children = wrapper.getChildItemList();
        // A null child list counts as 0 children.
        int count = children == null ? 0 : children.size();
        // Counts the parents before the tapped row. For example, with [P0, c, c, P1] a tap at 3
        // gives 1.
        int parentIndex = 0;
        for (int i = 0; i < adapterPosition; i++) {
            if (mItemList.get(i) instanceof ParentWrapper) {
                parentIndex++;
            }
        }
        if (wrapper.isExpanded()) {
            wrapper.setExpanded(false);
            for (int i = 0; i < count; i++) {
                // The same index is removed count times because each removal shifts the next child
                // into it.
                mItemList.remove(adapterPosition + 1);
            }
            notifyItemRangeRemoved(adapterPosition + 1, count);
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onListItemCollapsed(parentIndex);
            }
        } else {
            wrapper.setExpanded(true);
            if (count > 0) {
                mItemList.addAll(adapterPosition + 1, children);
            }
            // With no children the flag still flips, and a zero-length range is notified.
            notifyItemRangeInserted(adapterPosition + 1, count);
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onListItemExpanded(parentIndex);
            }
        }
    }
}
