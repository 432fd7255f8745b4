/*
 * Drives MainActivity under Robolectric against ApiServer's mock web server. Each test queues
 * answers with api.answer in the order the app will ask, since the server hands them out first in,
 * first out. It then starts the launch activity, idles the main looper until the list holds the
 * expected rows, and checks the requests taken from the server and the texts of the laid-out rows.
 * Favorites and settings are written to the preferences before start so the first load already
 * sees them.
 */
package com.seltato.puls.ui;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seltato.puls.ApiServer;
import com.seltato.puls.App;
import com.seltato.puls.R;
import com.seltato.puls.adapters.AlertsAdapter;
import com.seltato.puls.utils.SettingsHelper;
import com.seltato.puls.utils.SharedPreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import static com.seltato.puls.ApiServer.alerts;
import static com.seltato.puls.ApiServer.idleUntil;
import static com.seltato.puls.ApiServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The time every row shows for the single timestamp that ApiServer.alerts puts on each alert.
     */
    private static final String TIME = "7/3 14:05:09";

    @Rule
    public ApiServer api = new ApiServer();

    private ActivityController<MainActivity> controller;

    private void start() {
        Intent intent = ApiServer.launchIntent();
        // Confirms the launcher starts MainActivity, so these tests cover the screen a user first
        // sees.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.alerts_recycler_view);
    }

    private void idleUntilRows(int count) throws InterruptedException {
        // The list may not exist in the first passes, so null is checked before the adapter's
        // count.
        idleUntil(() -> list() != null && list().getAdapter().getItemCount() == count);
    }

    private void idleUntilToast() throws InterruptedException {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Every failure path under test must show this connection error text.
        assertEquals(App.getInstance().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // Cleared so a later wait needs a new toast rather than seeing this one again.
        ShadowToast.reset();
    }

    private int star(int index) {
        // row lays the list out first, so the child at this index exists.
        row(list(), index);
        return list().getChildAt(index).findViewById(R.id.star).getVisibility();
    }

    private String title() {
        return controller.get().getTitle().toString();
    }

    /** Pulls the list down, as the user does to refresh it. */
    private void pull() throws Exception {
        // The refresh listener has no public getter, so it is read by reflection and onRefresh is
        // called as the swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(controller.get().findViewById(R.id.swipeContainer))).onRefresh();
    }

    private HttpUrl request() throws InterruptedException {
        // Blocks until the next request arrives, taking requests in the order the server got them.
        return api.server.takeRequest().getRequestUrl();
    }

    @Test
    public void allAlertsShowPageOneWithTheTimeAndAStarOnFavoriteRegions() throws Exception {
        // Alert i is in region i % 5, so with region 1 a favorite, row 1 shows the star and row 0
        // does not.
        SharedPreferencesHelper.getInstance().setFavoriteRegionIds(new int[] {1});
        api.answer(200, alerts(0, 2));
        start();
        idleUntilRows(2);

        assertEquals("/api/alerts?take=50&skip=0", api.server.takeRequest().getPath());
        assertEquals(App.getInstance().getString(R.string.title_all_alerts), title());
        assertEquals("message 0|region 0|station 0|" + TIME + "|", row(list(), 0));
        assertEquals(View.INVISIBLE, star(0));
        assertEquals(View.VISIBLE, star(1));
    }

    @Test
    public void bindingTheTenthRowFromTheEndAppendsTheNextPage() throws Exception {
        // The first answer fills one full page of 50 rows; the next two are the appended page and
        // a spare for a repeated request.
        api.answer(200, alerts(0, 50));
        api.answer(200, alerts(50, 3));
        api.answer(200, alerts(50, 3));
        start();
        idleUntilRows(50);

        // Row 40 leaves and comes back before the page arrives: the page is asked for once.
        for (int position : new int[] {40, 0, 40}) {
            // Row 40 is the tenth from the end of 50 rows, so laying it out through row() binds it
            // and asks for the next page.
            list().scrollToPosition(position);
            row(list(), 0);
        }
        idleUntilRows(53);
        // Discards the page-one request.
        request();
        assertEquals("take=50&skip=50", request().query());
        // No third request within a second, so the next page was asked for only once.
        assertNull(api.server.takeRequest(1, TimeUnit.SECONDS));
        assertEquals("message 50", ((AlertsAdapter) list().getAdapter()).getAlerts().get(50).getMessage());
    }

    @Test
    public void pullingReplacesTheRowsWithPageOne() throws Exception {
        api.answer(200, alerts(0, 2));
        // Alert 7 lies in region 7 % 5 = 2, which the row below shows.
        api.answer(200, alerts(7, 1));
        start();
        idleUntilRows(2);

        pull();
        // One row where two were means the pull replaced the rows rather than appending.
        idleUntilRows(1);
        assertEquals("message 7|region 2|station 7|" + TIME + "|", row(list(), 0));
    }

    @Test
    public void connectionErrorsShowAToastAndKeepTheRows() throws Exception {
        api.answer(200, alerts(0, 2));
        // The pull gets an HTTP 500.
        api.answer(500, "");
        start();
        idleUntilRows(2);

        pull();
        idleUntilToast();
        assertEquals(2, list().getAdapter().getItemCount());

        // With the server down, the second pull fails to connect at all, covering a network
        // failure besides an error status.
        api.server.shutdown();
        pull();
        idleUntilToast();
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void favoritesStartScreenAsksForTheStoredRegionsWithoutStars() throws Exception {
        // "1" is the stored value that the settings test below shows SettingsHelper reads as
        // FAVORITES.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putString("pref_startscreen", "1").commit();
        SharedPreferencesHelper.getInstance().setFavoriteRegionIds(new int[] {3, 7});
        api.answer(200, alerts(3, 1));
        api.answer(200, alerts(3, 1));
        start();
        idleUntilRows(1);

        // The stored ids are sent joined by commas in stored order.
        assertEquals("3,7", request().queryParameter("regionIds"));
        assertEquals(App.getInstance().getString(R.string.title_favorites), title());
        // Alert 3 is in favorite region 3, yet the favorites list shows no star.
        assertEquals(View.INVISIBLE, star(0));

        // With no favorites stored, the request still carries regionIds, with the value 0.
        SharedPreferencesHelper.getInstance().setFavoriteRegionIds(new int[0]);
        pull();
        assertEquals("0", request().queryParameter("regionIds"));
    }

    @Test
    public void theMenuSwitchesBetweenTheLists() throws Exception {
        // One answer each for the start, the favorites list and the all-alerts list.
        for (int i = 0; i < 3; i++) {
            api.answer(200, alerts(0, 1));
        }
        start();
        assertNull(request().queryParameter("regionIds"));

        shadowOf(controller.get()).clickMenuItem(R.id.action_favorites);
        idleUntil(() -> title().equals(App.getInstance().getString(R.string.title_favorites)));
        // No favorites are stored in this test, so the favorites list asks with regionIds 0.
        assertEquals("0", request().queryParameter("regionIds"));

        shadowOf(controller.get()).clickMenuItem(R.id.action_all_alerts);
        idleUntil(() -> title().equals(App.getInstance().getString(R.string.title_all_alerts)));
        assertNull(request().queryParameter("regionIds"));
    }

    @Test
    public void newFavoritesReloadTheList() throws Exception {
        api.answer(200, alerts(0, 2));
        api.answer(200, alerts(0, 2));
        start();
        idleUntilRows(2);
        assertEquals(View.INVISIBLE, star(1));

        shadowOf(controller.get()).clickMenuItem(R.id.action_select_favorites);
        // The started intent is kept to hand back with the result below.
        Intent select = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(SelectFavoritesActivity.class.getName(), select.getComponent().getClassName());
        // Stores a favorite as the selection screen would before it returns OK.
        SharedPreferencesHelper.getInstance().setFavoriteRegionIds(new int[] {1});
        shadowOf(controller.get()).receiveResult(select, Activity.RESULT_OK, null);
        // Row 1 is in region 1, so its star appears only after the reload.
        idleUntil(() -> star(1) == View.VISIBLE);
        // Two requests: the first load and the reload started by the OK result.
        assertEquals(2, api.server.getRequestCount());
    }

    @Test
    public void theSettingsScreenWritesTheSettingsAndTheHeadlineOrdersTheTexts() throws Exception {
        for (int i = 0; i < 3; i++) {
            // One answer for the start and one for each of the two pulls.
            api.answer(200, alerts(1, 1));
        }
        start();
        idleUntilRows(1);
        assertEquals("message 1|region 1|station 1|" + TIME + "|", row(list(), 0));

        shadowOf(controller.get()).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The settings screen itself is built so its preferences write to the default shared
        // preferences.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListPreference headline = (ListPreference) settings.findPreference("pref_headline");
        ((ListPreference) settings.findPreference("pref_startscreen")).setValue("1");
        // SettingsHelper sees the new start screen at once, without a restart.
        assertEquals(SettingsHelper.StartScreen.FAVORITES, SettingsHelper.getInstance().getStartScreen());

        headline.setValue("1");
        pull();
        // Headline 1 orders the texts region, station, message; the default before it was message,
        // region, station.
        idleUntil(() -> row(list(), 0).startsWith("region 1|station 1|message 1|"));

        headline.setValue("2");
        pull();
        // Headline 2 orders the texts station, region, message.
        idleUntil(() -> row(list(), 0).startsWith("station 1|region 1|message 1|"));
    }

    @Test
    public void turningTheDeviceKeepsTheRows() throws Exception {
        api.answer(200, alerts(0, 2));
        // The recreated screen asks again and gets an error, so the rows it still shows come from
        // the saved state.
        api.answer(500, "");
        start();
        idleUntilRows(2);

        controller = ApiServer.recreate(controller, MainActivity.class);
        idleUntilToast();
        assertEquals("message 1|region 1|station 1|" + TIME + "|", row(list(), 1));
    }
}
