/*
 * Shows the disclaimer text stored in shared preferences in a screen with a themed action bar and
 * an up button. The heading and body use the Lato Regular font from assets.
 */
package com.obritra.naatsharif.Activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.obritra.naatsharif.R;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.model.ThemeConfig;
import com.obritra.naatsharif.utilities.AppUtils;

public class DisclaimerActivity extends AppCompatActivity {
    TextView headingView;
    TextView textView;
    Typeface lightTypeface;
    Typeface regularTypeface;
    private ThemeConfig theme=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        AppUtils.setStatusBarBlack(this);
        // The theme is saved as an object in preferences. When none is stored, the action bar
        // keeps its default color.
        theme = AppUtils.getObject(getApplicationContext(), AppConfig.prefsFileName,"theme",ThemeConfig.class);
        if(theme!=null){
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme.getColorCode())));
        }
        getSupportActionBar().setTitle(getApplicationContext().getResources().getString(R.string.app_name));
        headingView=(TextView)findViewById(R.id.disclaimer_heading);
        textView=(TextView)findViewById(R.id.disclaimer_text);
        lightTypeface=Typeface.createFromAsset(getAssets(),"Fonts/Lato-Light.ttf");
        regularTypeface=Typeface.createFromAsset(getAssets(),"Fonts/Lato-Regular.ttf");
        headingView.setTypeface(regularTypeface);
        textView.setTypeface(regularTypeface);
        // The body text comes from the "disclaimer" preference key.
        textView.setText(AppUtils.getString(getApplicationContext(), AppConfig.prefsFileName,"disclaimer"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow finishes this activity instead of moving to a parent; other menu items go
        // to the default handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
