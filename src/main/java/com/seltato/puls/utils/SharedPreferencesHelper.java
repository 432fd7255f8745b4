/*
 * Stores a device id and a list of favorite region ids in the private preferences file named by
 * SIMPLE_PREF, and keeps a static set of the favorites for quick membership checks. The favorites
 * are saved as the text Arrays.toString produces and parsed back by fromString.
 * loadFavoriteHashSet rebuilds the set from that text when the instance is created and after each
 * write.
 */
package com.seltato.puls.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.seltato.puls.App;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Singleton for managing the shared preferences.
 */
public class SharedPreferencesHelper {

    private static final String DEVICE_ID = "DEVICE_ID";

    private static final String SIMPLE_PREF = "puls.pref";
    private static final String FAVORITE_REGION_IDS = "FAVORITE_REGION_IDS";

    private SharedPreferences sharedPreferences;

    private static SharedPreferencesHelper instance;
    /**
     * Static and replaced by a new set on every reload, so callers never see a partly filled set
     * from a reload.
     */
    private static HashSet<Integer> favoriteRegionIds;

    private SharedPreferencesHelper() {
        sharedPreferences = App.getInstance().getSharedPreferences(SIMPLE_PREF, Context.MODE_PRIVATE);
        // Fills the set up front, because isRegionIdAFavorite reads it without a null check.
        loadFavoriteHashSet();
    }

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    public void setDeviceId(String deviceId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DEVICE_ID, deviceId);
        // apply updates the in-memory preferences at once, so the reload below already reads the
        // new value.
        editor.apply();
    }

    /**
     * @return device id if it is stored
     */
    public String getDeviceId() {
        // Returns null until setDeviceId has stored a value.
        return sharedPreferences.getString(DEVICE_ID, null);
    }

    public void setFavoriteRegionIds(int[] regionIds) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FAVORITE_REGION_IDS, Arrays.toString(regionIds));
        editor.apply();
        // Rebuilds the set from the value just written, so isRegionIdAFavorite sees the change at
        // once.
        loadFavoriteHashSet();
    }

    /**
     * @return user's favorites region ids
     */
    public int[] getFavoriteRegionIds() {
        return fromString(sharedPreferences.getString(FAVORITE_REGION_IDS, null));
    }

    public boolean isRegionIdAFavorite(int regionId) {
        return favoriteRegionIds.contains(regionId);
    }

    private void loadFavoriteHashSet() {
        favoriteRegionIds = new HashSet<>();

        for (int regionId : getFavoriteRegionIds()) {
            favoriteRegionIds.add(regionId);
        }
    }

    private static int[] fromString(String string) {
        int[] regionIds;
        // Null means nothing was stored and "[]" means an empty array was stored. "[]" needs its
        // own case because splitting the empty remainder yields one empty string, which parseInt
        // would reject.
        if (string == null || string.equals("[]")) {
            regionIds = new int[0];
        } else {
            // The ", " separator matches Arrays.toString output, so "[3, 17]" becomes "3, 17",
            // then {"3", "17"}, then {3, 17}.
            String[] stringArray = string.replace("[", "").replace("]", "").split(", ");
            regionIds = new int[stringArray.length];
            for (int i = 0; i < regionIds.length; i++) {
                regionIds[i] = Integer.parseInt(stringArray[i]);
            }
        }

        return regionIds;
    }
}
