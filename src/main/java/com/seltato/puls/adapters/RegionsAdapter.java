/*
 * Shows each region as a checkbox labelled with its name. A tick writes straight into the bound
 * Region's favorite flag, so the adapter's list itself holds the user's choices.
 * getFavoriteRegionIds reads those flags back as an int array for storage. Rows are only appended
 * through add, and nothing is removed.
 */
package com.seltato.puls.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.seltato.puls.R;
import com.seltato.puls.models.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionsAdapter extends RecyclerView.Adapter<RegionsAdapter.ViewHolder> {
    private static final String TAG = RegionsAdapter.class.getName();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Is the region this row shows now. The bind sets it before the checkbox state, so the
         * listener always writes to the region on screen and not to the one the recycled row
         * showed before.
         */
        public Region region;
        public final CheckBox regionCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);

            this.regionCheckBox = itemView.findViewById(R.id.region);
            this.regionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    region.setIsFavorite(isChecked);
                }
            });
        }
    }

    private final List<Region> mRegions;

    public RegionsAdapter() {
        super();
        this.mRegions = new ArrayList<>();
    }

    public void add(List<Region> regions) {
        int currentCount = getItemCount();

        mRegions.addAll(regions);

        notifyItemRangeInserted(currentCount, regions.size());
    }

    public List<Region> getRegions() {
        return mRegions;
    }

    /**
     * Collects the ids of flagged regions in list order, for example flags on the regions with ids
     * 3 and 7 give {3, 7}. With none flagged it gives an empty array.
     */
    public int[] getFavoriteRegionIds() {
        ArrayList<Integer> regionIds = new ArrayList<>();
        for (Region region : mRegions) {
            if (region.getIsFavorite()) {
                regionIds.add(region.getId());
            }
        }

        return convertIntegers(regionIds);
    }

    /**
     * Unboxes each Integer into a new int array of the same length.
     */
    private static int[] convertIntegers(List<Integer> integers)
    {
        int[] ret = new int[integers.size()];
        for (int i=0; i < ret.length; i++)
        {
            ret[i] = integers.get(i).intValue();
        }
        return ret;
    }

    @Override
    public RegionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View regionItemView = LayoutInflater.from(context).inflate(R.layout.item_region, parent, false);
        return new ViewHolder(regionItemView);
    }

    @Override
    public void onBindViewHolder(RegionsAdapter.ViewHolder holder, int position) {
        Region region = mRegions.get(position);
        // Binding sets the region before the checkbox. If setChecked fires the listener, it writes
        // the region's own value back to it.
        holder.region = region;
        holder.regionCheckBox.setText(region.getName());
        holder.regionCheckBox.setChecked(region.getIsFavorite());
    }

    @Override
    public int getItemCount() {
        return mRegions.size();
    }
}
