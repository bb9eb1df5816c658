/*
 * Binds a list of bookmarked feed entries into RecyclerView rows, showing each entry's title,
 * category, relative time and image. Every row uses one layout. Taps on a row or on its remove
 * icon are not handled here. They are passed to the supplied callback with a label, "Item" or
 * "Remove", plus the row position, so the caller decides what to do. The caller can then hand back
 * a new list through setFeedResponse, which replaces the list and redraws every row.
 */
package com.cynofen.adapter;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cynofen.R;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.fonts.Textview_Proximanova_Heading;
import com.cynofen.fragment.HomeFragment;
import com.cynofen.model.HomeFeedModel;
import com.cynofen.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BookmarkFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int VIEW_HEADER = 2;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Rows are counted and bound from this list. It is the constructor's list until
     * setFeedResponse replaces it.
     */
    private List<HomeFeedModel> data = null;
    private Activity activity;
    private ArrayList<HomeFeedModel> CustomListViewValuesArr;
    private HomeFragment.OnClickInterface mOnClickInterface;

    public BookmarkFeedAdapter(Activity context, List<HomeFeedModel> data,
                               HomeFragment.OnClickInterface mOnClickInterface) {
        this.mOnClickInterface = mOnClickInterface;
        activity = context;
        this.data = data;
        CustomListViewValuesArr = new ArrayList<>();
        CustomListViewValuesArr.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bookmark_feed, parent, false);
        NotificationViewHolder vh = new NotificationViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NotificationViewHolder) {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            notificationViewHolder.entity_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnClickInterface.getCallBack("Item", position);
                }
            });
            notificationViewHolder.img_remove.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Remove", position);

                }
            });
            // Holders are reused, so visibility is reset on each bind: the image and spinner are
            // shown and the description is hidden. The spinner is hidden again below only when the
            // entry has no image URL.
            notificationViewHolder.image.setVisibility(View.VISIBLE);
            notificationViewHolder.progressBar.setVisibility(View.VISIBLE);
            notificationViewHolder.text_description.setVisibility(View.GONE);
            // From Android N the compact HTML mode is passed, while older versions only offer the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notificationViewHolder.text_title.setText(Html.fromHtml(data.get(position).getFeedTittle(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                notificationViewHolder.text_title.setText(Html.fromHtml(data.get(position).getFeedTittle()));
            }
            notificationViewHolder.text_category.setText("" + data.get(position).getFeedCategory());

            // The time is cleared first so that a reused row does not keep an older time if
            // parsing below fails.
            notificationViewHolder.text_time.setText("");
            try {
                // The feed time is read in GMT as date, a literal T, then hours, minutes and
                // seconds. Text that doesn't match throws ParseException, which is only printed,
                // so the time stays empty.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date date = format.parse(data.get(position).getFeedtime());

                String timestamp = Utils.getDateDaysDifference(activity, date);
                notificationViewHolder.text_time.setText(timestamp + " IST");
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A null or empty URL skips loading and shows the placeholder drawable with the
            // spinner hidden. Otherwise Utils.getImageBitmap gets both the image view and the
            // spinner.
            if (data.get(position).getFeedUrl() != null && data.get(position).getFeedUrl().length() > 0) {
                Utils.getImageBitmap(activity, data.get(position).getFeedUrl(), notificationViewHolder.image,
                        notificationViewHolder.progressBar);
            } else {
                notificationViewHolder.progressBar.setVisibility(View.GONE);
                notificationViewHolder.image.setImageResource(R.drawable.no_image_found);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the current data list, so it follows any list set by
        // setFeedResponse.
        return data.size();
    }

    //This Updates the data source and refreshes the list
    public void setFeedResponse(List<HomeFeedModel> feedResponse) {
        this.data = feedResponse;
        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        // This always returns VIEW_ITEM, so the header and progress types never reach
        // onCreateViewHolder.
        int viewType = VIEW_ITEM;
        return viewType;
    }

    /**
     * Each child view is looked up once per inflated row, so binding only has to set values.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, img_remove;

        public Textview_Proximanova_Heading text_title;
        public Textview_Proximanova_Content text_description, text_category, text_time;
        public RelativeLayout entity_layout;
        public ProgressBar progressBar;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.product_image);
            img_remove = (ImageView) itemView.findViewById(R.id.img_remove);
            entity_layout = (RelativeLayout) itemView.findViewById(R.id.mainrelative);
            text_title = (Textview_Proximanova_Heading) itemView.findViewById(R.id.text_title);
            text_description = (Textview_Proximanova_Content) itemView.findViewById(R.id.text_description);
            text_category = (Textview_Proximanova_Content) itemView.findViewById(R.id.text_category);
            text_time = (Textview_Proximanova_Content) itemView.findViewById(R.id.text_time);
            progressBar=(ProgressBar)itemView.findViewById(R.id.progressBar1);
        }
    }

}
