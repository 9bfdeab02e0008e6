package com.obritra.naatsharif.utilities;

import android.content.Context;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client of the app server, on domain_base_url + AppConfig.servicePath. Plain
 * String replies go through the scalars converter, everything else through Gson.
 */
public class ServiceProvider {

    private static Retrofit retrofit;

    /**
     * Synchronized so that two threads cannot build two clients. The first caller fixes the base
     * URL for the rest of the process.
     */
    public static synchronized Retrofit getClient(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getApplicationContext().getResources().getString(R.string.domain_base_url) + AppConfig.servicePath)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
