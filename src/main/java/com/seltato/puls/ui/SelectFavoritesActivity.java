/*
 * Shows the favorite-selection layout. Leaving through the toolbar's up button or through back
 * finishes with RESULT_OK.
 */
package com.seltato.puls.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.seltato.puls.R;

public class SelectFavoritesActivity extends AppCompatActivity {
    public static final int RESULT_NEW_FAVORITE_REGIONS = RESULT_FIRST_USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_favorites);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Handles the up button here so it finishes with a result and does no other navigation.
        // Other items fall through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();

                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back also gives RESULT_OK, so both ways out return the same result.
        setResult(RESULT_OK);
        finish();
    }

}
