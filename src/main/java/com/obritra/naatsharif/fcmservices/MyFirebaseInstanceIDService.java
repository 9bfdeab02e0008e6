/*
 * Registers this device for push notifications whenever Firebase issues a new instance ID token.
 * onTokenRefresh builds a Retrofit client for the notification service and then calls
 * registerToken, which uses that client, so the two steps must run in this order. registerToken
 * sends the credentials from string resources, the package name, the token and the locale's
 * country code. It also saves the token and country code in the preferences named after the
 * package.
 */
package com.obritra.naatsharif.fcmservices;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.utilities.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    ApiService apiService;

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // If you want to send messages to this application instance or manage this apps subscriptions on the server side, send the Instance ID token to your app server.
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // A new client is built on every refresh; the service URL is domain_base_url with
        // NotificationService/ appended directly, so that resource needs a trailing slash for the
        // path to join.
        apiService = new Retrofit.Builder()
                .baseUrl(getApplicationContext().getResources().getString(R.string.domain_base_url)+"NotificationService/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build()
                .create(ApiService.class);

        registerToken(refreshedToken);
    }

    private void registerToken (String token) {
        String countryCode = getResources().getConfiguration().locale.getCountry();
        String appPackageName = getPackageName();
        Call<String> call = apiService.registerWithCountryCode (
                getApplicationContext().getResources().getString(R.string.username),
                getApplicationContext().getResources().getString(R.string.password),
                getPackageName(),
                token,
                countryCode);

        // Both values are saved before the request is sent and whatever its outcome, so a stored
        // token does not show that the server accepted it.
        AppUtils.putString(this, appPackageName, AppConfig.registrationKey,token);
        AppUtils.putString(this, appPackageName, AppConfig.countryCodeKey,countryCode);


        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("MyFirebaseIIDService",response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
