/*
 * Feeds the navigation drawer's expandable list of news categories and their subcategories into
 * the ExpandableRecyclerAdapter base, which receives the parent list. The base calls the create
 * and bind hooks here: parents bind as NavNewsCategory and children as NavNewsChildCategory. Taps
 * on a child are passed back to the HomeFragment click interface.
 */
package com.cynofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynofen.R;
import com.cynofen.expandableListHelper.NavNewsCategoryViewHolder;
import com.cynofen.expandableListHelper.NavNewsViewHolder;
import com.cynofen.fragment.HomeFragment;
import com.cynofen.model.NavNewsCategory;
import com.cynofen.model.NavNewsChildCategory;
import com.cynofen.utils.ParentListItem;

import java.util.List;

public class NavigationDrawerAdapter extends ExpandableRecyclerAdapter<NavNewsCategoryViewHolder,NavNewsViewHolder> {

    private LayoutInflater mInflator;
    private HomeFragment.OnClickInterface mOnClickInterface ;

    /**
     * Every parent in parentItemList must be a NavNewsCategory and every child a
     * NavNewsChildCategory, because the bind methods cast to those types.
     */
    public NavigationDrawerAdapter(Context context, List<? extends ParentListItem> parentItemList, final HomeFragment.OnClickInterface onClickInterface) {
        super(parentItemList);
        // A single inflater, built once from the given context, serves both parent and child rows.
        mInflator = LayoutInflater.from(context);
        this.mOnClickInterface = onClickInterface;
    }

    @Override
    public NavNewsCategoryViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View navNewsCategoryView = mInflator.inflate(R.layout.nav_news_category_view, viewGroup, false);
        return new NavNewsCategoryViewHolder(navNewsCategoryView);
    }

    @Override
    public NavNewsViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View navNewsView = mInflator.inflate(R.layout.nav_news_view, childViewGroup, false);
        return new NavNewsViewHolder(navNewsView);
    }

    @Override
    public void onBindParentViewHolder(NavNewsCategoryViewHolder navNewsCategoryViewHolder, int position, ParentListItem parentListItem) {
        NavNewsCategory navNewsCategory = (NavNewsCategory) parentListItem;
        navNewsCategoryViewHolder.bind(navNewsCategory);
    }

    @Override
    public void onBindChildViewHolder(NavNewsViewHolder navNewsViewHolder, int position, Object childListItem) {
        NavNewsChildCategory navNewsChildCategory = (NavNewsChildCategory) childListItem;
        // The wrapper forwards the type string and position it receives from the child holder,
        // unchanged, to the fragment's interface.
        navNewsViewHolder.bind(navNewsChildCategory, new HomeFragment.OnClickInterface() {
            @Override
            public void getCallBack(String type, int position) {
                mOnClickInterface.getCallBack(type,position);
            }
        });
    }


}
