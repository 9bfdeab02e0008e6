/*
 * Signs a user in by email and password, then copies that user's likes and favourites from the
 * server into the local database. A tap runs validateForm, which calls login only when both fields
 * are filled and a network is up. A found user sends login's callback on to loadLikesAndFavorites,
 * and both outcomes of that request end in loggedIn. The progress dialog is shown once in login
 * and dismissed wherever the chain stops. Retrofit delivers these callbacks on the main thread, so
 * they touch the views directly.
 */
package com.obritra.naatsharif.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.database.LikesDatabase;
import com.obritra.naatsharif.model.DataModelRequest;
import com.obritra.naatsharif.model.LikesAndFavoritesResponse;
import com.obritra.naatsharif.model.UserResponse;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;

/**
 * Sign-in to the app's own backend. A found user is stored as "login" and "userid", and the
 * user's likes and favourites are copied into LikesDatabase before the screen closes.
 */
public class LoginActivity extends AppCompatActivity {

    private ApiService apiService;
    private LikesDatabase likesDatabase;
    /**
     * Built once in onCreate and reused for every attempt; setCancelable(false) keeps the back key
     * from closing it while a request is still running.
     */
    private ProgressDialog progressDialog;

    EditText emailInput;
    EditText passwordInput;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailInput = (EditText) findViewById(R.id.login_input_email);
        passwordInput = (EditText) findViewById(R.id.login_input_password);
        loginButton = (Button) findViewById(R.id.login_submit_button);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        likesDatabase = new LikesDatabase(this);
        apiService = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
    }

    /**
     * Marks each empty field with an error, then focuses the last one flagged. Email is checked
     * after password, so when both are empty both show an error and focus lands on email. Only
     * with both fields filled does it look at the network, then either sends the request or shows
     * the no-internet toast.
     */
    public void validateForm() {
        // Only the email is trimmed; the password is sent as typed, so a password made only of
        // spaces passes the empty check.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        EditText errorInput = null;
        if (password.isEmpty()) {
            passwordInput.setError("This Field is Required");
            errorInput = passwordInput;
        }
        if (email.isEmpty()) {
            emailInput.setError("This Field is Required");
            errorInput = emailInput;
        }
        if (errorInput != null) {
            errorInput.requestFocus();
        } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            login(email, password);
        } else {
            Toast.makeText(this, AppUtils.noInternetMessage(this), Toast.LENGTH_SHORT).show();
        }
    }

    public void login(String email, String password) {
        // The app's own credentials come from string resources and go with every request, beside
        // the user's email and password.
        DataModelRequest request = new DataModelRequest(getApplicationContext().getResources().getString(R.string.username),
                getApplicationContext().getResources().getString(R.string.password));
        request.setEmail(email);
        request.setUserPassword(password);

        // Shown before enqueue and kept open through the follow-up likes request; only a refusal,
        // a failed call or loggedIn dismisses it.
        progressDialog.show();
        apiService.getUserByEmailAndPassword(request).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(retrofit2.Call<UserResponse> call, Response<UserResponse> response) {
                // Retrofit gives a null body for a non-2xx reply, so such a reply takes the
                // refusal branch with the fallback text.
                UserResponse user = response.body();
                // A found user has an id; a refused login comes back with the server's message.
                if (user != null && user.getId() > 0) {
                    AppUtils.putBoolean(getApplicationContext(), AppConfig.prefsFileName, "login", true);
                    AppUtils.putInt(getApplicationContext(), AppConfig.prefsFileName, "userid", user.getId());
                    loadLikesAndFavorites(user.getId());
                } else {
                    progressDialog.dismiss();
                    // Example: a body with id 0 and no message, or no body at all, both show
                    // "Login Failed".
                    String message = user != null && user.getMessage() != null ? user.getMessage() : "Login Failed";
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<UserResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the user's likes and favourites into LikesDatabase, then closes the screen; the login
     * stands even when this call fails.
     */
    private void loadLikesAndFavorites(int userId) {
        apiService.getLikesAndFavorites(getApplicationContext().getResources().getString(R.string.username),
                getApplicationContext().getResources().getString(R.string.password),
                userId, getPackageName()).enqueue(new Callback<LikesAndFavoritesResponse>() {
            @Override
            public void onResponse(retrofit2.Call<LikesAndFavoritesResponse> call, Response<LikesAndFavoritesResponse> response) {
                LikesAndFavoritesResponse data = response.body();
                // Each list is stored only when it is present, so a reply with favourites but no
                // likes still saves the favourites.
                if (data != null) {
                    if (data.getFavorites() != null) {
                        likesDatabase.addFavorites(data.getFavorites());
                    }
                    if (data.getLikes() != null) {
                        likesDatabase.addLikedItems(data.getLikes());
                    }
                }
                loggedIn();
            }

            @Override
            public void onFailure(retrofit2.Call<LikesAndFavoritesResponse> call, Throwable t) {
                // A failed likes request ends the same way as a successful one, so the dialog is
                // always dismissed and the screen closes.
                loggedIn();
            }
        });
    }

    /**
     * Last step of a successful sign-in; finish returns to the screen that opened this one.
     */
    private void loggedIn() {
        progressDialog.dismiss();
        Toast.makeText(LoginActivity.this, "You are Login Successfully", Toast.LENGTH_SHORT).show();
        finish();
    }
}
