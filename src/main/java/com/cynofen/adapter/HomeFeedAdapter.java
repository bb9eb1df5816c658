/*
 * Renders the home feed as a RecyclerView with three row kinds: section headers and ordinary
 * items, which both show a title, category, relative time and image, plus one trailing footer for
 * paging. getItemViewType maps each position to a kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills it and routes taps to the fragment's OnClickInterface as a
 * tag string plus the position. When more pages exist, binding the footer asks OnLoadMoreInterface
 * to load them. The fragment then hands over the longer list and a new flag through
 * setFeedResponse, which rebinds everything.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cynofen.R;
import com.cynofen.fonts.Textview_Proximanova_Content;
import com.cynofen.fonts.Textview_Proximanova_Heading;
import com.cynofen.fragment.HomeFragment;
import com.cynofen.model.HomeFeedModel;
import com.cynofen.utils.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns one of them for each position, and
     * onCreateViewHolder branches on it, treating any value other than header or item as the
     * footer.
     */
    private final int VIEW_HEADER = 2;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private HomeFragment.OnLoadMoreInterface mOnLoadMoreInterface;
    private HomeFragment.OnClickInterface mOnClickInterface;

    private List<HomeFeedModel> data = null;
    /**
     * Decides whether the footer shows its indicator and requests the next page when bound; it is
     * set in the constructor and by setFeedResponse.
     */
    private boolean mHasMorePages;

    private Activity activity;
    private ArrayList<HomeFeedModel> CustomListViewValuesArr;

    /**
     * feedResponse must be non-null, since its entries are copied into CustomListViewValuesArr at
     * once; data keeps the same list object the caller passed in.
     */
    public HomeFeedAdapter(Activity activity, List<HomeFeedModel> feedResponse, HomeFragment.OnClickInterface onClickInterface, HomeFragment.OnLoadMoreInterface onLoadMoreInterface, boolean hasMorePages) {
        this.mOnClickInterface = onClickInterface;
        this.mOnLoadMoreInterface = onLoadMoreInterface;
        this.activity = activity;
        this.data = feedResponse;
        this.mHasMorePages = hasMorePages;
        CustomListViewValuesArr = new ArrayList<HomeFeedModel>();
        CustomListViewValuesArr.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == VIEW_HEADER) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_feed_header, parent, false);
            holder = new SectionViewHolder(layoutView);
        } else if (viewType == VIEW_ITEM) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_feed, parent, false);
            holder = new NotificationViewHolder(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            holder = new HomeFeedAdapter.ProgressViewHolder(layoutView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof NotificationViewHolder) {

            final NotificationViewHolder holders = (NotificationViewHolder) holder;
            // Each tap listener captures the position of this bind. The fragment tells which
            // control was tapped from the tag string, which is one of Item, Share, BookMark or
            // Comment.
            holders.entity_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Item", position);
                }
            });
            holders.img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Share", position);
                }
            });
            holders.img_bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("BookMark", position);
                }
            });
            holders.img_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Comment", position);
                }
            });

            // A recycled holder may carry a hidden progress bar from a row without an image, so
            // the image and bar are shown again; the description view is hidden on every bind in
            // this adapter.
            holders.image.setVisibility(View.VISIBLE);
            holders.progressBar.setVisibility(View.VISIBLE);
            holders.text_description.setVisibility(View.GONE);

            // Titles are HTML: N and later pass the compact-mode flag, while older versions use
            // the one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holders.text_title.setText(Html.fromHtml(data.get(position).getFeedTittle(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holders.text_title.setText(Html.fromHtml(data.get(position).getFeedTittle()));
            }

            // A null category shows as the text "null" because of the empty-string concatenation.
            holders.text_category.setText(data.get(position).getFeedCategory() + "");
            // The format is year-month-day, a literal T, then 24-hour time with seconds, read as
            // GMT. A malformed time is logged and leaves the time empty, and the image below still
            // binds.
            holders.text_time.setText("");
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date date = sdf.parse(data.get(position).getFeedtime());

                String ui = Utils.getDateDaysDifference(activity, date);

                holders.text_time.setText(ui + " IST");
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // With a non-empty URL, the image loads through Utils.getImageBitmap, which is handed
            // the progress bar; otherwise the bar is hidden and the no_image_found drawable is
            // shown.
            if (data.get(position).getFeedUrl() != null && data.get(position).getFeedUrl().length() > 0) {
                Utils.getImageBitmap(activity, data.get(position).getFeedUrl(), holders.image, holders.progressBar);
            } else {
                holders.progressBar.setVisibility(View.GONE);
                holders.image.setImageResource(R.drawable.no_image_found);
            }
        } else if (holder instanceof SectionViewHolder) {
            final SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            sectionViewHolder.header_entity_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Header", position);
                }
            });
            sectionViewHolder.header_img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Share", position);
                }
            });
            sectionViewHolder.header_img_bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("BookMark", position);
                }
            });
            sectionViewHolder.header_img_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Comment", position);
                }
            });

            sectionViewHolder.header_image.setVisibility(View.VISIBLE);
            sectionViewHolder.header_progressBar.setVisibility(View.VISIBLE);
            sectionViewHolder.header_text_description.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sectionViewHolder.header_text_title.setText(Html.fromHtml(data.get(position).getFeedTittle(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                sectionViewHolder.header_text_title.setText(Html.fromHtml(data.get(position).getFeedTittle()));
            }
            sectionViewHolder.header_text_category.setText(data.get(position).getFeedCategory() + "");

            // Same GMT parse and relative label as for items; a failed parse leaves this time
            // blank and the image still binds.
            sectionViewHolder.header_text_time.setText("");
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date date = sdf.parse(data.get(position).getFeedtime());

                String ui = Utils.getDateDaysDifference(activity, date);

                sectionViewHolder.header_text_time.setText(ui + " IST");
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (data.get(position).getFeedUrl() != null && data.get(position).getFeedUrl().length() > 0) {
                Utils.getImageBitmap(activity, data.get(position).getFeedUrl(), sectionViewHolder.header_image, sectionViewHolder.header_progressBar);
            } else {
                sectionViewHolder.header_progressBar.setVisibility(View.GONE);
                sectionViewHolder.header_image.setImageResource(R.drawable.no_image_found);
            }
        } else {
            // Only the footer reaches this branch, since every other row is one of the two holder
            // types above.
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            // With no more pages, the indicator is hidden and nothing is requested. Otherwise the
            // load-more callback fires on every bind of the footer, including each time it scrolls
            // back into view, so the callee must cope with repeated requests while a load is
            // running.
            if (!mHasMorePages)
                progressViewHolder.footerProgressBar.setVisibility(View.GONE);
            else {
                mOnLoadMoreInterface.getLoadMoreCallBack();
                progressViewHolder.footerProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer. Three feed entries give a count of 4, with the footer at
        // position 3; an empty list still gives 1, the footer alone.
        return data.size() + 1;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, img_share, img_bookmark, img_comment;
        public RelativeLayout entity_layout;
        public Textview_Proximanova_Heading text_title;
        public Textview_Proximanova_Content text_description, text_category, text_time;
        public ProgressBar progressBar;

        public NotificationViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.product_image);
            img_share = (ImageView) view.findViewById(R.id.img_share);
            img_bookmark = (ImageView) view.findViewById(R.id.img_bookmark);
            img_comment = (ImageView) view.findViewById(R.id.img_comment);
            // Here mainrelative is a RelativeLayout, while the view with the same id in the header
            // layout is a LinearLayout; each holder casts to the type used by its own layout.
            entity_layout = (RelativeLayout) view.findViewById(R.id.mainrelative);
            text_title = (Textview_Proximanova_Heading) view.findViewById(R.id.text_title);
            text_description = (Textview_Proximanova_Content) view.findViewById(R.id.text_description);
            text_category = (Textview_Proximanova_Content) view.findViewById(R.id.text_category);
            text_time = (Textview_Proximanova_Content) view.findViewById(R.id.text_time);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private AVLoadingIndicatorView footerProgressBar;

        public ProgressViewHolder(View view) {
            super(view);
            footerProgressBar = (AVLoadingIndicatorView) view.findViewById(R.id.progressBar);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position data.size() is the footer slot added by getItemCount, so it is checked before
        // data.get, which would be out of range there; every other position uses the entry's
        // section flag.
        if (data.size() == position)
            return VIEW_PROG;
        else if (data.get(position).getSection()) {
            return VIEW_HEADER;
        } else return VIEW_ITEM;
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        public ImageView header_image, header_img_share, header_img_bookmark, header_img_comment;
        public LinearLayout header_entity_layout;
        public Textview_Proximanova_Heading header_text_title;
        public Textview_Proximanova_Content header_text_description, header_text_category, header_text_time;
        public ProgressBar header_progressBar;

        public SectionViewHolder(View view) {
            super(view);
            header_image = (ImageView) view.findViewById(R.id.product_image);
            header_img_share = (ImageView) view.findViewById(R.id.img_share);
            header_img_bookmark = (ImageView) view.findViewById(R.id.img_bookmark);
            header_img_comment = (ImageView) view.findViewById(R.id.img_comment);
            header_entity_layout = (LinearLayout) view.findViewById(R.id.mainrelative);
            header_text_title = (Textview_Proximanova_Heading) view.findViewById(R.id.text_title);
            header_text_description = (Textview_Proximanova_Content) view.findViewById(R.id.text_description);
            header_text_category = (Textview_Proximanova_Content) view.findViewById(R.id.text_category);
            header_text_time = (Textview_Proximanova_Content) view.findViewById(R.id.text_time);
            header_progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Replaces the list reference and the paging flag, then rebinds every row, so the footer's
     * visibility and any load-more request follow the new flag.
     */
    public void setFeedResponse(List<HomeFeedModel> feedResponse, boolean hasMorePages) {
        this.data = feedResponse;
        this.mHasMorePages = hasMorePages;

        notifyDataSetChanged();
    }
}
