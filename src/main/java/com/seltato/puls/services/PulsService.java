package com.seltato.puls.services;

import com.seltato.puls.models.Alert;
import com.seltato.puls.models.Region;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Paging uses take/skip, so skip counts alerts already loaded, not pages. Region filtering uses
 * the three-argument overload.
 */
public interface PulsService {
    /**
     * Returns a list of all regions.
     * @return List of regions
     */
    @GET("api/regions")
    Call<List<Region>> regions();

    /**
     * Returns a list of alerts.
     * @param take Max number of alerts to return
     * @param skip Number of alerts to skip
     * @return List of alerts
     */
    @GET("api/alerts")
    Call<List<Alert>> alerts(@Query("take") int take, @Query("skip") int skip);

    /**
     * Returns a list of alerts that's filtered by region ids.
     * @param take Max number of alerts to return
     * @param skip Number of alerts to skip
     * @param regionIds Comma separated list of region ids.
     * @return List of alerts
     */
    @GET("api/alerts")
    Call<List<Alert>> alerts(@Query("take") int take, @Query("skip") int skip, @Query("regionIds") String regionIds);
}
