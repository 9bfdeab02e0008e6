/*
 * Collects a name, email, phone number and feedback text, checks them and posts them to the
 * backend through the Retrofit ApiService. Pressing submit runs validateForm, which marks each
 * empty or malformed field with an error. Only when every field passes and a network is available
 * does it call sendFeedback, which sends the fields along with credentials from string resources
 * and the package name. apiService is set in onCreate, so submission works only after it has run;
 * the close icon finishes the form without sending.
 */
package com.obritra.naatsharif.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.utilities.AppUtils;
import com.obritra.naatsharif.utilities.NetworkUtils;
import com.obritra.naatsharif.utilities.ServiceProvider;

public class FeedBackFormActivity extends AppCompatActivity {

    private ApiService apiService;

    EditText nameInput;
    EditText emailInput;
    EditText commentsInput;
    Button submitButton;
    ImageView closeImage;
    Typeface lightTypeface;
    Typeface regularTypeface;
    TextView titleView;
    EditText phoneInput= null;


    // Function To Send Feedback
    public void sendFeedback(String name, String email,
                             String phone_no, String feedback_text){
        // The argument order must match the ApiService.addFeedback declaration: username,
        // password, package name, name, email, phone, feedback text.
        retrofit2.Call<String> call =
                apiService.addFeedback(
                        getApplicationContext().getResources().getString(R.string.username),
                        getApplicationContext().getResources().getString(R.string.password),
                        getPackageName(),
                        name,
                        email,
                        phone_no,
                        feedback_text
                );
        // A successful response closes the form; an error status or a transport failure
        // keeps it open for a retry.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) {
                    // A non-2xx status is passed to onFailure so both kinds of error show the same
                    // message; for example, a 500 shows "Please Try Again" and the form stays
                    // open.
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
               Toast.makeText(FeedBackFormActivity.this, "Feedback is submit successfully! Thank You", Toast.LENGTH_SHORT).show();
                finish();
            }
            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                Toast.makeText(FeedBackFormActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();

            }
        });
    }

    // Function To Validate Input Fields
    public void validateForm() {
        // Holds the last field that failed. Checks run in the order name, email, comments, phone,
        // so if both name and phone are empty, focus goes to phone.
        EditText errorInput = null;
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString();
        String feedback = commentsInput.getText().toString();
        String phone_no = phoneInput.getText().toString();
        boolean formIsValid = true;
        if(name.isEmpty()){
            formIsValid =false;
            nameInput.setError("This Field is Required");
            errorInput = nameInput;
        }
        if(email.isEmpty()) {
            formIsValid = false;
            emailInput.setError("This Field is Reuired");
            errorInput = emailInput;
        }
        // Guarded by the non-empty test, so an empty email gets only the "required" error and not
        // a format error as well.
        if(!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches() ){
            formIsValid = false;
            emailInput.setError("Invalid Email");
            errorInput = emailInput;
        }
        if(feedback.isEmpty()) {
            formIsValid = false;
            commentsInput.setError("This Field is Reuired");
            errorInput=commentsInput;
        }
        if(phone_no.isEmpty())
        {
            formIsValid = false;
            phoneInput.setError("This Field is Reuired");
            errorInput=phoneInput;
        }
        // Inputs are not trimmed, so text made only of spaces passes the isEmpty checks.
        if(formIsValid) {
            if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                sendFeedback(
                        name, email, phone_no,feedback

                );
            }
            else
                {
                Toast.makeText(this, "Please Check your Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            // errorInput is non-null here because every branch that clears formIsValid also sets
            // it.
            errorInput.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_form);

        // With the action bar hidden, the close image and the back button are the only ways to
        // leave.
        getSupportActionBar().hide();
        lightTypeface = Typeface.createFromAsset(this.getAssets(),"Fonts/Lato-Light.ttf");
        regularTypeface = Typeface.createFromAsset(this.getAssets(),"Fonts/Lato-Regular.ttf");
        titleView =(TextView)findViewById(R.id.feedback_title);
        nameInput = (EditText)findViewById(R.id.feedback_input_name);
        emailInput = (EditText)findViewById(R.id.feedback_input_email);
        commentsInput= (EditText)findViewById(R.id.feedback_input_comments);
        submitButton = (Button)findViewById(R.id.feedback_submit_button);
        closeImage = (ImageView)findViewById(R.id.feedback__image_corss);
        phoneInput = (EditText)findViewById(R.id.feedback_input_phone_no);
        AppUtils.setStatusBarBlack(FeedBackFormActivity.this);
        titleView.setTypeface(regularTypeface);
        nameInput.setTypeface(regularTypeface);
        emailInput.setTypeface(regularTypeface);
        commentsInput.setTypeface(regularTypeface);
        submitButton.setTypeface(regularTypeface);


        // Builds the ApiService implementation from the shared Retrofit client; sendFeedback
        // depends on this field.
        this.apiService = ServiceProvider.getClient(getApplicationContext()).create(ApiService.class);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



}
