/*
 * Binds a list of comment models into a RecyclerView of single-layout rows, each showing a title,
 * an HTML-rendered message, a profile image and a relative time. The constructor keeps the
 * caller's list by reference, and setFeedResponse swaps in a new list and forces a full rebind.
 * onBindViewHolder reads the current list by position, so the list must not change without that
 * notify.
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

import com.cynofen.R;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.fonts.Textview_Proximanova_Heading;
import com.cynofen.model.CommentModel;
import com.cynofen.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FeedCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type: getItemViewType returns it for every position, so onCreateViewHolder
     * ignores viewType and always inflates the comment row.
     */
    private final int VIEW_ITEM = 1;

    private List<CommentModel> data = null;

    private Activity activity;
    private ArrayList<CommentModel> CustomListViewValuesArr;

    /**
     * feedResponse must be non-null, because its entries are copied into CustomListViewValuesArr
     * at once, while data keeps the caller's list object itself.
     */
    public FeedCommentAdapter(Activity activity, List<CommentModel> feedResponse) {
        this.activity = activity;
        this.data = feedResponse;
        CustomListViewValuesArr = new ArrayList<CommentModel>();
        CustomListViewValuesArr.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_feed_comment, parent, false);
        return new NotificationViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof NotificationViewHolder) {

            final NotificationViewHolder holders = (NotificationViewHolder) holder;

            // Rows are recycled, so the image, its progress bar and the time are made visible
            // again here; an earlier bind of a row with no URL may have hidden the bar.
            holders.user_image_icon.setVisibility(View.VISIBLE);
            holders.user_image_bar.setVisibility(View.VISIBLE);
            holders.txt_time.setVisibility(View.VISIBLE);

            // Concatenating with an empty string makes a null title show as the text "null" rather
            // than throwing.
            holders.text_title.setText(data.get(position).getFeedTittle() + "");

            if (data.get(position).getFeedUrl() != null && data.get(position).getFeedUrl().length() > 0) {
                // The target size is the chat_user_image dimension in pixels, rounded to an int,
                // so 40.5 becomes 41.
                Utils.setUserProfileImage(activity, data.get(position).getFeedUrl(), holders.user_image_icon, holders.user_image_bar, Math.round(activity.getResources().getDimension(R.dimen.chat_user_image)));
            } else {
                holders.user_image_icon.setImageResource(R.drawable.ic_default_user_icon);
                holders.user_image_bar.setVisibility(View.GONE);
            }

            // Android N added the flags argument to Html.fromHtml; older versions use the
            // one-argument form, so the message renders its HTML on every API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holders.txt_message.setText(Html.fromHtml(data.get(position).getFeedDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holders.txt_message.setText(Html.fromHtml(data.get(position).getFeedDescription()));
            }

            // Cleared first so that a recycled row never shows the previous comment's time when
            // this one is empty or fails to parse.
            holders.txt_time.setText("");
            try {
                if (data.get(position).getFeedtime() != null && data.get(position).getFeedtime().length() > 0) {

                    // The stamp is parsed as GMT and turned into a relative label by
                    // Utils.getDateDaysDifference; a ParseException is logged and leaves the time
                    // blank while the rest of the row stays bound.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date date = sdf.parse(data.get(position).getFeedtime());

                    String ui = Utils.getDateDaysDifference(activity, date);

                    holders.txt_time.setText(ui + " IST");
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setFeedResponse(List<CommentModel> feedResponse) {
        this.data = feedResponse;

        notifyDataSetChanged();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public ImageView user_image_icon;
        public Textview_Proximanova_Heading text_title;
        public Textview_Proximanova_Content txt_message, txt_time;
        public ProgressBar user_image_bar;

        public NotificationViewHolder(View view) {
            super(view);
            user_image_icon = (ImageView) view.findViewById(R.id.profile_img);
            text_title = (Textview_Proximanova_Heading) view.findViewById(R.id.title_txt);
            txt_message = (Textview_Proximanova_Content) view.findViewById(R.id.des_txt);
            txt_time = (Textview_Proximanova_Content) view.findViewById(R.id.time_txt);
            user_image_bar = (ProgressBar) view.findViewById(R.id.chat_progress_bar);
        }
    }

    /**
     * Fixed at VIEW_ITEM for every position, matching the single layout.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_ITEM;
    }

}
