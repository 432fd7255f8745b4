/*
 * Drives SelectFavoritesActivity against the mock server. The screen loads regions from
 * api/regions and ticks those whose ids are stored as favorites. On leaving, it stores the ticked
 * ids and finishes with RESULT_OK. The tests also cover recreation through a Parcel, which keeps
 * regions and ticks without a second request, and an error answer, which leaves the stored
 * favorites as they were.
 */
package com.seltato.puls.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.seltato.puls.ApiServer;
import com.seltato.puls.App;
import com.seltato.puls.R;
import com.seltato.puls.utils.SharedPreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import static com.seltato.puls.ApiServer.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectFavoritesActivityTest {
    @Rule
    public ApiServer api = new ApiServer();

    private ActivityController<SelectFavoritesActivity> controller;

    private SelectFavoritesActivity start() {
        // An explicit intent, since this screen is not the launch activity.
        controller = Robolectric.buildActivity(SelectFavoritesActivity.class, new Intent(App.getInstance(), SelectFavoritesActivity.class)).setup();
        return controller.get();
    }

    private CheckBox region(int index) {
        RecyclerView list = controller.get().findViewById(R.id.regions_recycler_view);
        // Measuring and laying out makes the rows children of the list; each row is a CheckBox.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return (CheckBox) list.getChildAt(index);
    }

    @Test
    public void regionsShowTickedAsStoredAndTheTicksAreStoredOnLeaving() throws Exception {
        SharedPreferencesHelper.getInstance().setFavoriteRegionIds(new int[] {7});
        String regions = "[{\"id\":3,\"name\":\"North\"},{\"id\":7,\"name\":\"South\"}]";
        // Delays the first answer by half a second so the pause and resume below happen while the
        // load is still in flight.
        api.server.enqueue(new MockResponse().setBody(regions).setHeadersDelay(500, TimeUnit.MILLISECONDS));
        // A spare answer, so a second request would be served and counted at the check further
        // down.
        api.answer(200, regions);
        start();
        // Leaving and coming back while the regions load asks for them once.
        controller.pause().stop().start().resume();
        idleUntil(() -> region(1) != null);
        assertEquals("/api/regions", api.server.takeRequest().getPath());
        assertEquals("North", region(0).getText().toString());
        assertFalse(region(0).isChecked());
        assertTrue(region(1).isChecked());

        region(0).performClick();
        // The clicks flip both ticks: North becomes ticked and South unticked.
        region(1).performClick();
        // Turning the device keeps the regions and their ticks without asking again.
        controller = ApiServer.recreate(controller, SelectFavoritesActivity.class);
        assertTrue(region(0).isChecked());
        assertFalse(region(1).isChecked());
        // Still only the first request, so the regions came back from the saved state.
        assertEquals(1, api.server.getRequestCount());

        controller.get().onBackPressed();
        // The ticks are checked only after pause, once the screen is finishing.
        controller.pause();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        // Only North's id 3 is stored, since South was unticked.
        assertArrayEquals(new int[] {3}, SharedPreferencesHelper.getInstance().getFavoriteRegionIds());
    }

    @Test
    public void upFinishesWithResultOk() {
        api.answer(200, "[]");
        ActionBar actionBar = start().getSupportActionBar();
        // The action bar shows Up.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up is handled here and returns true.
        assertTrue(controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void anErrorAnswerShowsTheConnectionErrorAndKeepsTheStoredFavorites() throws Exception {
        SharedPreferencesHelper.getInstance().setFavoriteRegionIds(new int[] {7});
        api.answer(500, "");
        start();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(App.getInstance().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());

        // After the failed load, pausing stores nothing in place of the favorite that was already
        // stored.
        controller.pause();
        assertArrayEquals(new int[] {7}, SharedPreferencesHelper.getInstance().getFavoriteRegionIds());
    }
}
