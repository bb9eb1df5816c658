/*
 * Shows a list of feed images as swipeable ViewPager pages, one for each ImagesOfFeed entry.
 * instantiateItem inflates a page, starts loading its URL through Utils.getImageBitmap together
 * with the page's progress bar, and adds the page to the pager; destroyItem removes it again. The
 * object handed back to the pager is the inflated view itself, which isViewFromObject compares by
 * identity.
 */
package com.cynofen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cynofen.R;
import com.cynofen.model.ImagesOfFeed;
import com.cynofen.utils.Utils;

import java.util.ArrayList;

public class GalleryViewPagerAdapter extends PagerAdapter {
    // Declare Variables
    private Context context;
    /**
     * Held by reference, not copied; replaceImageList swaps it for a new list.
     */
    private ArrayList<ImagesOfFeed> imageList;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;
    private RelativeLayout.LayoutParams params;

    public GalleryViewPagerAdapter(Context context, ArrayList<ImagesOfFeed> imageList) {
        this.context = context;
        this.imageList = imageList;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the root view returned by instantiateItem. This cast and the one in
        // destroyItem require the root of gallery_view_adapter_item to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    /**
     * Pages already built are rebuilt from the new list, because getItemPosition answers
     * POSITION_NONE for every page.
     */
    public void replaceImageList(ArrayList<ImagesOfFeed> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // As a result, each notifyDataSetChanged destroys and re-creates every live page and
        // starts each of their image loads again.
        return POSITION_NONE;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is fetched from the context on every call; the field only holds the most
        // recent one.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.gallery_view_adapter_item, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.product_image);
        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        // The position must be below imageList.size(). The pager asks only for positions under
        // getCount.
        Utils.getImageBitmap(context,imageList.get(position).getUrl(),imageView, progressBar);

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
