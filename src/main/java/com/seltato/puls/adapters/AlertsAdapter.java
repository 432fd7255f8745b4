/*
 * Shows alerts as RecyclerView rows and asks its listener for more rows when a row near the end is
 * bound, which gives the list endless scrolling. Rows come in through add, which appends and
 * announces only the new range, or are reset through clear. The text order in each row follows the
 * headline setting that SettingsHelper holds. The star marks favorite regions and shows only if
 * the adapter was built with showStar set.
 */
package com.seltato.puls.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltato.puls.R;
import com.seltato.puls.models.Alert;
import com.seltato.puls.utils.SettingsHelper;
import com.seltato.puls.utils.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.ViewHolder> {
    /**
     * Holds the five views of one alert row, looked up once when the row is inflated, so binding a
     * recycled row does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView headlineTextView;
        public final TextView sub1TextView;
        public final TextView sub2TextView;
        public final TextView timestampTextView;
        public final ImageView starImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.headlineTextView = itemView.findViewById(R.id.item_alert_headline);
            this.sub1TextView = itemView.findViewById(R.id.item_alert_sub1);
            this.sub2TextView = itemView.findViewById(R.id.item_alert_sub2);
            this.timestampTextView = itemView.findViewById(R.id.timestamp);
            this.starImageView = itemView.findViewById(R.id.star);
        }
    }

    /**
     * Is called with the bound position and the current row count; callers can use the count as
     * the skip for the next page.
     */
    public interface EndlessScrollListener {
        void onLoadMore(int position, int totalItemsCount);
    }

    private List<Alert> mAlerts;
    private boolean mShowStar;
    /**
     * Is the distance from the end at which onLoadMore fires. With 50 rows, binding row 40 asks
     * for more.
     */
    private final int VISIBLE_THRESHOLD = 10;
    private EndlessScrollListener endlessScrollListener;
    /** The row count at the last onLoadMore call, so each page is asked for once. */
    private int mLoadMoreCount = -1;
    /**
     * Formats a timestamp as day/month with a 24-hour time, for example 5 March 14:07:09 becomes
     * "5/3 14:07:09". Locale.ROOT keeps the digits the same in every device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("d/M HH:mm:ss", Locale.ROOT);

    public void setEndlessScrollListener(EndlessScrollListener endlessScrollListener) {
        this.endlessScrollListener = endlessScrollListener;
    }

    public AlertsAdapter(boolean showStar) {
        super();
        this.mAlerts = new ArrayList<>();
        this.mShowStar = showStar;
    }

    @Override
    public AlertsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View alertView = LayoutInflater.from(context).inflate(R.layout.item_alert, parent, false);
        return new ViewHolder(alertView);
    }

    @Override
    public void onBindViewHolder(AlertsAdapter.ViewHolder viewHolder, int position) {
        // This fires only when binding the row exactly ten from the end, for example row 40 of 50.
        // With fewer than ten rows it never fires. Binding that row again before the list grows
        // does not call the listener again.
        if (position == getItemCount() - VISIBLE_THRESHOLD && endlessScrollListener != null && mLoadMoreCount != getItemCount()) {
            mLoadMoreCount = getItemCount();
            endlessScrollListener.onLoadMore(position, getItemCount());
        }

        Alert alert = mAlerts.get(position);

        // Picks which field goes in the headline and which two go below it, read again on each
        // bind so a changed setting shows on the next rows bound.
        switch (SettingsHelper.getInstance().getAlarmHeadline()) {
            case MESSAGE:
                viewHolder.headlineTextView.setText(alert.getMessage());
                viewHolder.sub1TextView.setText(alert.getRegion());
                viewHolder.sub2TextView.setText(alert.getStation());
                break;
            case REGION:
                viewHolder.headlineTextView.setText(alert.getRegion());
                viewHolder.sub1TextView.setText(alert.getStation());
                viewHolder.sub2TextView.setText(alert.getMessage());
                break;
            case STATION:
                viewHolder.headlineTextView.setText(alert.getStation());
                viewHolder.sub1TextView.setText(alert.getRegion());
                viewHolder.sub2TextView.setText(alert.getMessage());
                break;
        }


        viewHolder.timestampTextView.setText(dateFormat.format(alert.getTimestamp()));

        // INVISIBLE hides the star but keeps its space, so row text lines up whether or not a star
        // shows.
        if (mShowStar && SharedPreferencesHelper.getInstance().isRegionIdAFavorite(alert.getRegionId())) {
            viewHolder.starImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.starImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Announces only the new range at the old end, for example 50 rows plus 50 inserts 50 at
     * position 50, so rows already on screen are not rebound.
     */
    public void add(List<Alert> alerts) {
        int currentCount = getItemCount();

        mAlerts.addAll(alerts);

        notifyItemRangeInserted(currentCount, alerts.size());
    }

    /**
     * Resetting mLoadMoreCount lets the first page ask for more again after a refresh, even if it
     * has the same size as before.
     */
    public void clear() {
        mAlerts.clear();
        mLoadMoreCount = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, which the constructor makes as an ArrayList, so callers see
     * later changes and may cast it.
     */
    public List<Alert> getAlerts() {
        return mAlerts;
    }

    @Override
    public int getItemCount() {
        return mAlerts.size();
    }
}
