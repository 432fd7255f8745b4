package com.seltato.puls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.seltato.puls.services.PulsClient;
import com.seltato.puls.utils.SettingsHelper;
import com.seltato.puls.utils.SharedPreferencesHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetAddress;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Serves the tests' answers on the address that the api_base_url setting names.
 */
public class ApiServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        newProcess();
        HttpUrl url = HttpUrl.get(App.getInstance().getString(R.string.api_base_url));
        server.start(InetAddress.getByName(url.host()), url.port());
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Robolectric keeps static fields from test to test; a new process of the app starts without
     * its singletons.
     */
    public static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[] {SharedPreferencesHelper.class, SettingsHelper.class, PulsClient.class}) {
            Field field = c.getDeclaredField(c == PulsClient.class ? "service" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public void answer(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    /** Alerts as the API sends them, newest first: message i, in region i % 5, from station i. */
    public static String alerts(int from, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            json.append(i == from ? "" : ",").append(String.format(
                    "{\"message\":\"message %d\",\"region\":\"region %d\",\"regionId\":%d,\"station\":\"station %d\",\"timestamp\":\"2026-03-07T14:05:09\"}",
                    i, i % 5, i % 5, i));
        }
        return json.append("]").toString();
    }

    public static Intent launchIntent() {
        return App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
    }

    /**
     * Turns the device: the activity is made anew from its saved state, which here goes through a
     * Parcel as it does when the system has to keep it.
     */
    public static <T extends Activity> ActivityController<T> recreate(ActivityController<T> controller, Class<T> type) {
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(type, controller.getIntent()).setup(parcel.readBundle(type.getClassLoader()));
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void idleUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.holds());
    }

    public interface Condition {
        boolean holds();
    }

    /** The texts of a row laid out in the list: headline, sub 1, sub 2, time. */
    public static String row(RecyclerView list, int index) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        String text = "";
        for (int id : new int[] {R.id.item_alert_headline, R.id.item_alert_sub1, R.id.item_alert_sub2, R.id.timestamp}) {
            text += ((TextView) list.getChildAt(index).findViewById(id)).getText() + "|";
        }
        return text;
    }
}
