package com.seltato.puls.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.seltato.puls.R;

/**
 * Writes the settings that SettingsHelper reads to the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
