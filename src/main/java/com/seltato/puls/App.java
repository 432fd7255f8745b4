/*
 * Keeps a static reference to the running application, and at startup gives the device a random
 * UUID as its id, stored through SharedPreferencesHelper. A stored id is kept: a new one is made
 * only when none is stored yet.
 */
package com.seltato.puls;

import android.app.Application;

import com.seltato.puls.utils.SharedPreferencesHelper;

import java.util.UUID;

public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Initialize();
    }

    private void Initialize() {
        if (SharedPreferencesHelper.getInstance().getDeviceId() == null) {
            SharedPreferencesHelper.getInstance().setDeviceId(UUID.randomUUID().toString());
        }
    }

    public static App getInstance() {
        return instance;
    }
}
