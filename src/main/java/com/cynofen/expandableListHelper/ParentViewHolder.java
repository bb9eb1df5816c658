package com.cynofen.expandableListHelper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder for parent rows: a tap on the row asks the adapter to expand or collapse it.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface ParentListItemClickListener {
        void onParentListItemClicked(int adapterPosition);
    }

    private ParentListItemClickListener mClickListener;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setParentListItemClickListener(ParentListItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onParentListItemClicked(getAdapterPosition());
        }
    }
}
