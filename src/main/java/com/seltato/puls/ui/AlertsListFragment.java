/*
 * Lists alerts, either all of them or only those of the stored favorite regions, picked by the
 * ONLY_FAVORITES argument. LoadAlerts asks PulsService for pages of 50. A pull to refresh or
 * onStart reloads from the first page and replaces the list on success. When the adapter reports a
 * row near the end, the next page is appended with skip set to the current row count. Alerts are
 * saved into the state bundle and added back on restore. onStart reloads when the list is empty or
 * more than a minute has passed since the last onPause.
 */
package com.seltato.puls.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.seltato.puls.R;
import com.seltato.puls.adapters.AlertsAdapter;
import com.seltato.puls.models.Alert;
import com.seltato.puls.services.PulsClient;
import com.seltato.puls.services.PulsService;
import com.seltato.puls.utils.DividerItemDecoration;
import com.seltato.puls.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertsListFragment extends Fragment {
    public static final String BUNDLE_ONLY_FAVORITES = "ONLY_FAVORITES";
    private static final String TAG = "AlertsListFragment";

    /**
     * Is 60000 ms. A return within this time after onPause keeps the shown list.
     */
    private static final int REFRESH_AFTER_IDLE_IN_MILLIS = 1000 * 60; // 1 min

    private final String ALERTS_LIST = "AlertsList";

    private AlertsAdapter alertsAdapter;
    private SwipeRefreshLayout swipeContainer;
    private boolean onlyFavorites;
    /**
     * Is the time of the last onPause in milliseconds. It stays 0 in a new instance, so the idle
     * check in onStart passes then.
     */
    private long lastVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate is called");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView is called");

        if (this.getArguments() != null) {
            // Defaults to all alerts when the argument or the bundle is missing.
            this.onlyFavorites = this.getArguments().getBoolean(BUNDLE_ONLY_FAVORITES, false);
        }

        if (this.onlyFavorites) {
            getActivity().setTitle(getString(R.string.title_favorites));
        } else {
            getActivity().setTitle(getString(R.string.title_all_alerts));
        }

        return inflater.inflate(R.layout.fragment_alerts_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated is called");

        this.swipeContainer = getView().findViewById(R.id.swipeContainer);
        this.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LoadAlerts(0);
            }
        });
        this.swipeContainer.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));

        RecyclerView rvAlerts = getView().findViewById(R.id.alerts_recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvAlerts.setLayoutManager(linearLayoutManager);
        rvAlerts.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.divider));

        // The star shows only in the all-alerts list.
        this.alertsAdapter = new AlertsAdapter(!this.onlyFavorites);
        // Pages by row count, for example with 100 rows the next call is LoadAlerts(100), which
        // fetches rows 100 to 149.
        this.alertsAdapter.setEndlessScrollListener(new AlertsAdapter.EndlessScrollListener() {
            @Override
            public void onLoadMore(int position, int totalItemsCount) {
                LoadAlerts(totalItemsCount);
            }
        });
        rvAlerts.setAdapter(this.alertsAdapter);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart is called");

        super.onStart();

        // Needs onActivityCreated to have run first, since LoadAlerts uses the swipe container set
        // there. Example: a pause at t and a start at t + 90 s gives 90000 > 60000, so the list
        // reloads from the first page.
        if (this.alertsAdapter.getItemCount() == 0 || Calendar.getInstance().getTimeInMillis() - this.lastVisible > REFRESH_AFTER_IDLE_IN_MILLIS) {
            LoadAlerts(0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState is called");
        // The cast works because the adapter's list is an ArrayList.
        outState.putParcelableArrayList(ALERTS_LIST, (ArrayList<? extends Parcelable>)this.alertsAdapter.getAlerts());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable  Bundle savedInstanceState) {
        Log.d(TAG, "onViewStateRestored is called");

        if (savedInstanceState != null) {
            List<Alert> alerts = savedInstanceState.getParcelableArrayList(ALERTS_LIST);
            // Adds the saved rows to the adapter made in onActivityCreated, so this runs after it.
            this.alertsAdapter.add(alerts);
        }

        super.onViewStateRestored(savedInstanceState);
    }

    public void LoadAlerts(int skip) {
        // Only a first-page load shows the spinner. Loading more pages happens quietly while
        // scrolling.
        if (skip == 0) {
            this.swipeContainer.setRefreshing(true);
        }

        PulsService service = PulsClient.getService();

        final int take = 50;
        // Is captured for the callback, so the old rows are cleared only once a page has actually
        // arrived. A failed refresh keeps the list that was shown.
        final boolean clearBeforeAdd = skip == 0;

        Callback<List<Alert>> callback = new Callback<List<Alert>>() {
            @Override
            public void onResponse(Call<List<Alert>> call, Response<List<Alert>> response) {
                if (response.isSuccessful()) {
                    if (clearBeforeAdd) {
                        alertsAdapter.clear();
                    }

                    alertsAdapter.add(response.body());
                }
                else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_SHORT).show();
                    }
                }

                // The spinner is stopped after both success and error replies, and in onFailure
                // too.
                swipeContainer.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<Alert>> call, Throwable t) {
                swipeContainer.setRefreshing(false);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
            }
        };
        if (this.onlyFavorites) {
            // Joins the stored favorite ids with commas and no trailing comma, for example {3, 7,
            // 12} gives "3,7,12".
            StringBuilder regionIdsStr = new StringBuilder();

            int[] regionIds = SharedPreferencesHelper.getInstance().getFavoriteRegionIds();
            if (regionIds.length > 0) {
                for (int i = 0; i < regionIds.length; i++) {
                    regionIdsStr.append(regionIds[i]);
                    if (i != regionIds.length - 1) {
                        regionIdsStr.append(",");
                    }
                }
            } else {
                regionIdsStr.append(0); // No favorites selected; request region id 0 instead
            }

            service.alerts(take, skip, regionIdsStr.toString()).enqueue(callback);
        } else {
            service.alerts(take, skip).enqueue(callback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Records when the list was last seen, for the idle check in onStart.
        this.lastVisible = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach is called");
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach is called");
        super.onDetach();
    }
}
