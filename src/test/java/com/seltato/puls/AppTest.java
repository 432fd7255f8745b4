/*
 * Checks that startup stores a device id in UUID form. A later start, made by clearing the
 * singletons, must read back the same id.
 */
package com.seltato.puls;

import com.seltato.puls.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void firstStartStoresADeviceIdThatLaterStartsKeep() throws Exception {
        ApiServer.newProcess();
        App.getInstance().onCreate();
        String deviceId = SharedPreferencesHelper.getInstance().getDeviceId();
        // fromString throws on text that is not a UUID, and equality with its toString means the
        // stored id is already in that form.
        assertEquals(deviceId, UUID.fromString(deviceId).toString());

        // Clears the cached singletons so the next start reads the id from the stored preferences,
        // which stay in place.
        ApiServer.newProcess();
        App.getInstance().onCreate();
        assertEquals(deviceId, SharedPreferencesHelper.getInstance().getDeviceId());
    }
}
