/*
 * Child-row view holder for news navigation categories. The constructor looks up the name label
 * and the row layout once. Bind then shows a category's name and makes a tap on the row pass that
 * category's name and id to the supplied callback.
 */
package com.cynofen.expandableListHelper;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynofen.R;
import com.cynofen.fragment.HomeFragment;
import com.cynofen.model.NavNewsChildCategory;

/**
 * @class : NavNewsViewHolder.java
 * @Description : This is used as a view holder class
 */
public class NavNewsViewHolder extends ChildViewHolder {

    private TextView mNameTextView;
    private LinearLayout nav_layout;

    public NavNewsViewHolder(View itemView) {
        super(itemView);
        mNameTextView = (TextView) itemView.findViewById(R.id.tv_movies);
        nav_layout = (LinearLayout) itemView.findViewById(R.id.nav_layout);
    }

    public void bind(final NavNewsChildCategory childCategory, final HomeFragment.OnClickInterface onClickInterface) {
        mNameTextView.setText(childCategory.getName());

        // Each bind replaces the row's previous listener, so a recycled row reports the category
        // it currently shows.
        nav_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickInterface.getCallBack(childCategory.getName(), childCategory.getCategory_id());
            }
        });
    }
}
