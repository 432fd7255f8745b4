/*
 * Lists all regions as favorite checkboxes and saves the checked ones. onStart fetches the regions
 * once while the list is empty, and marks each one whose id is among the stored favorites before
 * adding it. onPause writes the adapter's favorite ids back through SharedPreferencesHelper.
 * Regions are kept in the state bundle across recreation. The swipe container serves only as a
 * loading spinner.
 */
package com.seltato.puls.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.seltato.puls.R;
import com.seltato.puls.adapters.RegionsAdapter;
import com.seltato.puls.models.Region;
import com.seltato.puls.services.PulsClient;
import com.seltato.puls.services.PulsService;
import com.seltato.puls.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegionsListFragment extends Fragment {
    private final String REGIONS_LIST = "RegionsList";

    private RegionsAdapter regionsAdapter;
    private SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_regions_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView rvRegions = getView().findViewById(R.id.regions_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvRegions.setLayoutManager(linearLayoutManager);

        this.regionsAdapter = new RegionsAdapter();
        rvRegions.setAdapter(this.regionsAdapter);

        this.swipeContainer = getView().findViewById(R.id.swipeContainer);
        // Disables pulling, so the spinner appears only when onStart sets it.
        this.swipeContainer.setEnabled(false);
        this.swipeContainer.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves only once regions are loaded. An empty list would give an empty array and
        // overwrite the stored favorites, for example when leaving before the request returns.
        if (this.regionsAdapter.getItemCount() > 0) {
            SharedPreferencesHelper.getInstance().setFavoriteRegionIds(this.regionsAdapter.getFavoriteRegionIds());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads only when empty and no load is pending. State restored in onViewStateRestored
        // fills the adapter before this runs, so recreation skips the request.
        if (this.regionsAdapter.getItemCount() == 0 && !this.swipeContainer.isRefreshing()) {
            this.swipeContainer.setRefreshing(true);

            PulsService service = PulsClient.getService();
            service.regions().enqueue(new Callback<List<Region>>() {
                @Override
                public void onResponse(Call<List<Region>> call, Response<List<Region>> response) {
                    if (response.isSuccessful()) {
                        // Marks each fetched region whose id is among the stored ids, for example
                        // stored {3, 7} ticks the regions with ids 3 and 7. Stored ids missing
                        // from the reply are ignored.
                        int[] favoriteRegionIds = SharedPreferencesHelper.getInstance().getFavoriteRegionIds();
                        for (Region region : response.body()) {
                            for (int regionId : favoriteRegionIds) {
                                if (region.getId() == regionId) {
                                    region.setIsFavorite(true);
                                }
                            }
                        }

                        regionsAdapter.add(response.body());
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    swipeContainer.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<List<Region>> call, Throwable t) {
                    swipeContainer.setRefreshing(false);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast works because the adapter's list is an ArrayList.
        outState.putParcelableArrayList(REGIONS_LIST, (ArrayList<? extends Parcelable>)this.regionsAdapter.getRegions());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            List<Region> regions = savedInstanceState.getParcelableArrayList(REGIONS_LIST);
            this.regionsAdapter.add(regions);
        }

        super.onViewStateRestored(savedInstanceState);
    }
}
