/*
 * Looks up its two views once, when created, and fills them in bind; tap handling comes from
 * ParentViewHolder.
 */
package com.cynofen.expandableListHelper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynofen.R;
import com.cynofen.model.NavNewsCategory;

/**
 * The drawer's parent row: the entry's icon and name.
 */
public class NavNewsCategoryViewHolder extends ParentViewHolder {

    private ImageView mIconView;
    private TextView mNameView;

    public NavNewsCategoryViewHolder(View itemView) {
        super(itemView);
        mIconView = (ImageView) itemView.findViewById(R.id.category_icon);
        mNameView = (TextView) itemView.findViewById(R.id.category_name);
    }

    public void bind(NavNewsCategory category) {
        mNameView.setText(category.getName());
        // getIcon must be a drawable resource id, because setImageResource takes one.
        mIconView.setImageResource(category.getIcon());
    }
}
