/*
 * Reads two user settings from the app's default shared preferences and maps their stored string
 * codes to enum values. A single lazily created instance holds the preferences obtained through
 * App.getInstance(), which must therefore be ready before the first getInstance() call.
 */
package com.seltato.puls.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.seltato.puls.App;

public class SettingsHelper {

    private static SettingsHelper instance;

    private static final String KEY_PREF_STARTSCREEN = "pref_startscreen";
    private static final String KEY_PREF_HEADLINE = "pref_headline";

    private SharedPreferences sharedPreferences;

    private SettingsHelper() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static SettingsHelper getInstance() {
        if (instance == null) {
            instance = new SettingsHelper();
        }
        return instance;
    }

    /**
     * @return start screen
     */
    public StartScreen getStartScreen() {

        String startScreen = sharedPreferences.getString(KEY_PREF_STARTSCREEN, "0");

        // A missing key reads as "0"; any code other than "0" or "1", such as "2", also falls back
        // to ALL.
        if (startScreen.equals("0")) {
            return StartScreen.ALL;
        } else if (startScreen.equals("1")) {
            return StartScreen.FAVORITES;
        }

        return StartScreen.ALL;
    }

    /**
     * @return alarm headline type
     */
    public AlarmHeadline getAlarmHeadline() {

        String alarmHeadline = sharedPreferences.getString(KEY_PREF_HEADLINE, "0");
        // A missing key reads as "0" and gives MESSAGE, while any unmatched code, for example "5",
        // gives STATION.
        if (alarmHeadline.equals("0")) {
            return AlarmHeadline.MESSAGE;
        } else if (alarmHeadline.equals("1")) {
            return AlarmHeadline.REGION;
        } else {
            return AlarmHeadline.STATION;
        }
    }

    public enum StartScreen {
        ALL,
        FAVORITES
    }

    public enum AlarmHeadline {
        MESSAGE,
        REGION,
        STATION
    }
}
