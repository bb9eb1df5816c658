/*
 * Base RecyclerView view holder for child rows; it only wraps the row view it is given.
 */
package com.cynofen.expandableListHelper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);

    }
}
