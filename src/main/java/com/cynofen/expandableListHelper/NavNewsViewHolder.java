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

    private TextView mMoviesTextView;
    private LinearLayout nav_layout;

    public NavNewsViewHolder(View itemView) {
        super(itemView);
        mMoviesTextView = (TextView) itemView.findViewById(R.id.tv_movies);
        nav_layout = (LinearLayout) itemView.findViewById(R.id.nav_layout);
    }

    /**
     * Called on every bind, so the listener is replaced each time. A recycled row therefore
     * reports the item it now shows, passing that item's name and category id.
     */
    public void bind(final NavNewsChildCategory movies, final HomeFragment.OnClickInterface onClickInterface) {
        mMoviesTextView.setText(movies.getName());

        nav_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickInterface.getCallBack(movies.getName(), movies.getCategory_id());
            }
        });
    }
}
