package com.seltato.puls;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app for a person, as a device would, against the API that api_base_url names (the
 * stand-in of stubs/), and prints what the screen shows. Not a test: run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent intent = ApiServer.launchIntent();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.alerts_recycler_view);
        ApiServer.idleUntil(() -> list.getAdapter().getItemCount() > 0 || ShadowToast.getTextOfLatestToast() != null);

        System.out.println("Title: " + activity.getTitle());
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        ApiServer.row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row: " + ApiServer.row(list, i));
        }
    }
}
