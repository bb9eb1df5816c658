/*
 * Feeds a RecyclerView from a list of HomeFeedModel entries, drawing each entry as a header card
 * or a regular card, and adds one footer row that holds a loading indicator. getItemViewType picks
 * the row kind from the entry's section flag, or from a position just past the list end.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in text, timestamp
 * and image and sends taps to the click interface as a tag string plus the position. The bound
 * list and the more-pages flag are the shared state. setFeedResponse swaps both and rebinds every
 * row, and each bind of the footer while more pages exist asks the load-more interface for the
 * next page.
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

public class RajneetiFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any code
     * other than header or item falls through to the footer layout.
     */
    private final int VIEW_HEADER = 2;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Holds the caller's list by reference, and every bind indexes it directly, so it must have an
     * entry for each position below data.size().
     */
    private List<HomeFeedModel> data = null;
    // Create an ArrayList as Datatype of CustomDataclass
    private ArrayList<HomeFeedModel> CustomListViewValuesArr;
    /**
     * Receives every tap as a tag ("Item", "Header", "Share", "BookMark" or "Comment") together
     * with the adapter position of the tapped row.
     */
    private HomeFragment.OnClickInterface mOnClickInterface;
    private HomeFragment.OnLoadMoreInterface mOnLoadMoreInterface;
    /**
     * When true, the footer spinner shows and binding the footer requests another page; when
     * false, the footer row stays with its spinner hidden.
     */
    private boolean mHasMorePages;
    private Activity activity;

    /**
     * The list must be non-null, because addAll reads it at once and getItemCount sizes from it
     * later; an empty list yields a single footer row.
     */
    public RajneetiFeedAdapter(Activity context, List<HomeFeedModel> data,
                               HomeFragment.OnClickInterface onClickInterface,
                               HomeFragment.OnLoadMoreInterface onLoadMoreInterface,
                               boolean hasMorePages) {
        this.mOnClickInterface = onClickInterface;
        this.mOnLoadMoreInterface = onLoadMoreInterface;
        this.activity = context;
        this.data = data;
        mHasMorePages = hasMorePages;

        CustomListViewValuesArr = new ArrayList<>();
        CustomListViewValuesArr.addAll(data);
    }

    /**
     * Builds a holder for the view type code; each of the three layouts gets its own holder class,
     * which onBindViewHolder tells apart with instanceof rather than by the code.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        //if section row
        if (viewType == VIEW_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_feed_header, parent, false);
            vh = new SectionViewHolder(v);
        } else if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_feed, parent, false);
            vh = new NotificationViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_bar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * The position is captured in the click listeners at bind time; because RecyclerView reuses
     * holders, listeners, visibilities and texts are all set again on each bind rather than once.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof NotificationViewHolder) {
            NotificationViewHolder holder = (NotificationViewHolder) viewHolder;

            // Each tap reports the bound position with its own tag, so the single callback can
            // tell the card tap and the three icon actions apart.
            holder.entity_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Item", position);
                }
            });
            holder.img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Share", position);
                }
            });
            holder.img_bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("BookMark", position);
                }
            });
            holder.img_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Comment", position);
                }
            });

            // A recycled holder may still carry a hidden spinner from a row that had no image, so
            // both views are made visible before the image decision below.
            holder.image.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns a null category into the text "null" rather
            // than passing null to setText.
            holder.text_category.setText("" + data.get(position).getFeedCategory());
            // Titles and descriptions hold HTML; from Android N on, the two-argument fromHtml with
            // compact mode is used, and older releases use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.text_title.setText(Html.fromHtml(data.get(position).getFeedTittle(),
                        Html.FROM_HTML_MODE_COMPACT));
                holder.text_description.setText(Html.fromHtml(data.get(position).
                        getFeedDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.text_title.setText(Html.fromHtml(data.get(position).getFeedTittle()));
                holder.text_description.setText(Html.fromHtml(data.get(position).getFeedDescription()));
            }

            // Cleared first so that a timestamp that fails to parse leaves the field blank rather
            // than showing the time of the row this holder showed before.
            holder.text_time.setText("");
            try {
                // The pattern expects a date, a literal T and a 24-hour time to the second, read
                // as GMT; parse reads from the start and ignores trailing text such as fractional
                // seconds, and a mismatch raises ParseException, which is only logged.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date convertDate = sdf.parse(data.get(position).getFeedtime());
                // The parsed instant becomes display text through Utils.getDateDaysDifference, and
                // the fixed suffix " IST" is appended to whatever that returns.
                String formatedDate = Utils.getDateDaysDifference(activity, convertDate);
                holder.text_time.setText(formatedDate + " IST");
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A null or empty URL skips the download: the spinner is hidden and the placeholder
            // drawable is shown. Otherwise the image view and its spinner go to
            // Utils.getImageBitmap together.
            if (data.get(position).getFeedUrl() != null &&
                    data.get(position).getFeedUrl().length() > 0) {
                Utils.getImageBitmap(activity, data.get(position).getFeedUrl(),
                        holder.image, holder.progressBar);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.no_image_found);
            }

        } else if (viewHolder instanceof SectionViewHolder) {
            // Header rows mirror the regular branch field for field, but report a tap on the whole
            // card as "Header" rather than "Item".
            SectionViewHolder holder = (SectionViewHolder) viewHolder;

            holder.header_entity_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Header", position);
                }
            });
            holder.header_img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Share", position);
                }
            });
            holder.header_img_bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("BookMark", position);
                }
            });
            holder.header_img_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickInterface.getCallBack("Comment", position);
                }
            });

            // The same reset as in the regular branch, since header holders are recycled among
            // header rows as well.
            holder.header_image.setVisibility(View.VISIBLE);
            holder.header_progressBar.setVisibility(View.VISIBLE);
            holder.header_text_category.setText("" + data.get(position).getFeedCategory());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.header_text_title.setText(Html.fromHtml(data.get(position).getFeedTittle(),
                        Html.FROM_HTML_MODE_COMPACT));
                holder.header_text_description.setText(Html.fromHtml(data.get(position).
                        getFeedDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.header_text_title.setText(Html.fromHtml(data.get(position).getFeedTittle()));
                holder.header_text_description.setText(Html.fromHtml(data.get(position).getFeedDescription()));
            }

            holder.header_text_time.setText("");
            try {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date convertDate = sdf.parse(data.get(position).getFeedtime());
                String formatedDate = Utils.getDateDaysDifference(activity, convertDate);
                holder.header_text_time.setText(formatedDate + " IST");
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (data.get(position).getFeedUrl() != null &&
                    data.get(position).getFeedUrl().length() > 0) {
                Utils.getImageBitmap(activity, data.get(position).getFeedUrl(),
                        holder.header_image, holder.header_progressBar);
            } else {
                holder.header_progressBar.setVisibility(View.GONE);
                holder.header_image.setImageResource(R.drawable.no_image_found);
            }

        } else {

            // The only holder type left is the footer, which sits at position data.size().
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
            // The load-more callback fires only when mHasMorePages is true, and it fires again on
            // every bind of the footer. When the flag is false the spinner is hidden and nothing
            // is requested.
            if (!mHasMorePages) {
                progressViewHolder.footerProgressBar.setVisibility(View.GONE);
            } else {
                mOnLoadMoreInterface.getLoadMoreCallBack();
                progressViewHolder.footerProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always one more than the list: for a list of 3 entries this returns 4, and position 3 is the
     * footer; an empty list gives just the footer.
     */
    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check must come first, because data.get(data.size()) would be out of range;
        // for a 3-entry list, position 3 returns VIEW_PROG and positions 0 to 2 follow each
        // entry's section flag.
        if (data.size() == position) {
            return VIEW_PROG;
        } else if (data.get(position).getSection()) {
            return VIEW_HEADER;
        } else {
            return VIEW_ITEM;
        }
    }

    /**
     * Replaces the list reference and the more-pages flag, then rebinds all rows; nothing is
     * merged, so the new list must already hold every entry to show.
     */
    public void setFeedResponse(List<HomeFeedModel> arrayList, boolean hasMorePages) {
        data = arrayList;
        mHasMorePages = hasMorePages;
        notifyDataSetChanged();
    }

    //View Holder of a regular feed row
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per inflated row, so binds do not repeat findViewById.
         */
        public ImageView image, img_share, img_bookmark, img_comment;
        public RelativeLayout entity_layout;
        public Textview_Proximanova_Heading text_title;
        public Textview_Proximanova_Content text_description, text_category,
                text_time;
        public ProgressBar progressBar;

        /**
         * The casts require mainrelative in view_home_feed to be a RelativeLayout; the section
         * holder looks up the same ids but casts mainrelative to LinearLayout.
         */
        public NotificationViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.product_image);
            img_share = (ImageView) view.findViewById(R.id.img_share);
            img_bookmark = (ImageView) view.findViewById(R.id.img_bookmark);
            img_comment = (ImageView) view.findViewById(R.id.img_comment);
            entity_layout = (RelativeLayout) view.findViewById(R.id.mainrelative);
            text_title = (Textview_Proximanova_Heading) view.findViewById(R.id.text_title);
            text_description = (Textview_Proximanova_Content) view.findViewById(R.id.text_description);
            text_category = (Textview_Proximanova_Content) view.findViewById(R.id.text_category);
            text_time = (Textview_Proximanova_Content) view.findViewById(R.id.text_time);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds the views of a header row; the ids match the regular layout, so the two bind branches
     * differ only in which holder fields they write and in the card tap tag.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public ImageView header_image, header_img_share, header_img_bookmark, header_img_comment;
        public LinearLayout header_entity_layout;
        public Textview_Proximanova_Heading header_text_title;
        public Textview_Proximanova_Content header_text_description, header_text_category,
                header_text_time;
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
     * Static, because it needs no adapter state; its only view is the loading indicator, which
     * onBindViewHolder shows or hides from the more-pages flag.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private AVLoadingIndicatorView footerProgressBar;

        public ProgressViewHolder(View v) {
            super(v);
            footerProgressBar = (AVLoadingIndicatorView) v.findViewById(R.id.progressBar);
        }
    }
}
