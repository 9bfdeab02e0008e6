/*
 * Stateless static helpers, plus one piece of shared mutable state, sharedCounter. Every
 * preference read and write goes to a named MODE_PRIVATE file. Writes are applied in the
 * background, and reads fall back to an empty string, false or 0. Objects are stored as Gson JSON
 * strings. Each of the other helpers builds one Intent, dialog, toast or network call and fires it
 * at once, so it needs a live Context or Activity.
 */
package com.obritra.naatsharif.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obritra.naatsharif.Activities.FavAndLikesActivity;
import com.obritra.naatsharif.Activities.LoginActivity;
import com.obritra.naatsharif.api.ApiService;
import com.obritra.naatsharif.constants.AppConfig;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers: preferences by file and key (objects as JSON), the shared ad counter, and the
 * screens, links, dialogs and reports the app opens from many places.
 */
public class AppUtils {

    /**
     * Counts openings across screens; an interstitial is tried when it reaches AppConfig.interstitialFrequency.
     */
    public static int sharedCounter = 0;

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key) {
        // A missing key reads as an empty string, never null. getObject relies on this to tell
        // that nothing is stored.
        return prefs(context, file).getString(key, "");
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read that
        // follows in the same process already sees the new value.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return prefs(context, file).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String file, String key) {
        return prefs(context, file).getInt(key, 0);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void putObject(Context context, String file, String key, Object value) {
        // Stores the JSON text through putString. A null value becomes the text "null", which
        // getObject turns back into null.
        putString(context, file, key, new Gson().toJson(value));
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static <T> T getObject(Context context, String file, String key, Class<T> type) {
        String json = getString(context, file, key);
        // Empty means nothing was ever stored under the key, so the method returns null without
        // handing the text to Gson.
        if (json.isEmpty()) {
            return null;
        }
        // If the stored text is malformed, Gson throws here instead of returning null.
        return new Gson().fromJson(json, type);
    }

    public static String getCountryCode(Context context, double latitude, double longitude) throws IOException {
        // Asks the platform geocoder for at most one address. The call can block on a network
        // lookup and throws IOException when the service is unavailable, so it belongs off the
        // main thread.
        List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        return addresses.get(0).getCountryCode();
    }

    public static void setStatusBarBlack(Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by screen density: 8 dp on a screen of density 2.0 returns 16 px. The float
        // result is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Posts an error report to the server's ApplicationCategoryException endpoint; the reply is ignored.
     */
    public static void sendReport(Context context, String userName, String password, String packageName,
                                  String reason, String categoryId) {
        // Builds a new ApiService from ServiceProvider's client on each call. The service method
        // takes categoryId before packageName, which differs from this method's own parameter
        // order.
        ServiceProvider.getClient(context).create(ApiService.class)
                .reportCategoryException(userName, password, categoryId, packageName, reason)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Only whether the lookup succeeds matters; flags 0 requests no extra package details,
            // and NameNotFoundException means the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts an installed app by its package name.
     */
    public static void launchApp(String packageName, Activity activity) {
        // The package must be installed and have a launcher activity. Otherwise the launch intent
        // is null and startActivity throws.
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    /**
     * Opens the store page of a package in the store app.
     */
    public static void openStorePage(String packageName, Activity activity) {
        // The market: scheme needs a store app to handle it. If no app can, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void openAppInStore(Activity activity) {
        openStorePage(activity.getPackageName(), activity);
    }

    public static void openLink(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareApp(String message, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Rating sets the "rating" flag, after which exit and back leave without this dialog.
     */
    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate Us")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the store opens, so it stays set even if
                        // opening the store fails.
                        putBoolean(activity, AppConfig.prefsFileName, "rating", true);
                        openAppInStore(activity);
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exit finishes the calling activity. Dismissing the dialog any other way
                        // leaves the activity open.
                        activity.finish();
                    }
                })
                .show();
    }

    public static void openFavorites(Context context) {
        Intent intent = new Intent(context, FavAndLikesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The offline text; its "settings" part opens the device's network settings.
     */
    public static CharSequence noInternetMessage(final Context context) {
        String text = "No internet connection. Please check your settings and try again.";
        SpannableString message = new SpannableString(text);
        // start is where the word sits in the fixed text. If the text is reworded without
        // "settings", indexOf returns -1 and setSpan throws.
        int start = text.indexOf("settings");
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // The span may run with a non-activity Context, which can start an activity only
                // with NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, start, start + "settings".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span reacts to taps only if the TextView showing it has a LinkMovementMethod set.
        return message;
    }
}
