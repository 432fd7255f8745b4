/*
 * Hosts the alert list screen: a single AlertsListFragment in the content view, told by a boolean
 * argument whether to show only favorite regions. On first creation the start-screen setting picks
 * which list. Menu items swap in a new fragment, open the settings, or open the favorites
 * selection. An OK result from the selection makes the fragment on screen reload from offset 0.
 */
package com.seltato.puls.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.seltato.puls.R;
import com.seltato.puls.utils.SettingsHelper;

/**
 * Shows one AlertsListFragment, all alerts or favorites, and switches between them from the menu.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult so that only the favorites screen's result triggers a reload.
     */
    private static final int REQUEST_SELECT_FAVORITES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // A FAVORITES start screen gives showAlerts(true); any other value opens all alerts.
            showAlerts(SettingsHelper.getInstance().getStartScreen() == SettingsHelper.StartScreen.FAVORITES);
        }
    }

    private void showAlerts(boolean onlyFavorites) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(AlertsListFragment.BUNDLE_ONLY_FAVORITES, onlyFavorites);

        AlertsListFragment alertsListFragment = new AlertsListFragment();
        alertsListFragment.setArguments(arguments);
        // replace keeps exactly one fragment in android.R.id.content, which the cast in
        // onActivityResult relies on when it looks that fragment up.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, alertsListFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the four items handled here; any other item gets the answer from the
        // superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_all_alerts:
                showAlerts(false);
                break;
            case R.id.action_favorites:
                showAlerts(true);
                break;
            case R.id.action_select_favorites:
                // Started for a result so the favorites screen's RESULT_OK comes back to
                // onActivityResult.
                startActivityForResult(new Intent(this, SelectFavoritesActivity.class), REQUEST_SELECT_FAVORITES);
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled selection leave the list as it is.
        super.onActivityResult(requestCode, resultCode, data);

        // The favorites were just stored, so the list on screen reloads to match them.
        if (requestCode == REQUEST_SELECT_FAVORITES && resultCode == RESULT_OK) {
            ((AlertsListFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).LoadAlerts(0);
        }
    }
}
