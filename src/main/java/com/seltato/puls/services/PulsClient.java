package com.seltato.puls.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltato.puls.App;
import com.seltato.puls.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one PulsService; its base URL is the api_base_url setting.
 */
public class PulsClient {
    private static PulsService service;

    public static PulsService getService() {
        if (service == null) {
            // Timestamps are local times such as "2026-03-07T14:05:09".
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(App.getInstance().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            service = retrofit.create(PulsService.class);
        }
        return service;
    }
}
