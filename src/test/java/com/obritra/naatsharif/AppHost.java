package com.obritra.naatsharif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obritra.naatsharif.Activities.MainActivity;
import com.obritra.naatsharif.Activities.SplashActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendServer;

/** The host's part, done through Robolectric: the stand-in server, the launcher intent, the looper. */
public abstract class AppHost {

    protected static BackendServer server;

    @Before
    public void startServer() throws Exception {
        // One server serves every test of a class; @AfterClass stops it.
        if (server != null) return;
        String base = RuntimeEnvironment.getApplication().getString(R.string.domain_base_url);
        // It listens on the port of the app's own domain_base_url, so the app's requests land
        // here.
        server = BackendServer.start(URI.create(base).getPort(), "stubs/server/data.json");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        // Cleared so that the next class's first test starts a new server.
        server = null;
    }

    /** Runs the main looper (and its delayed work) until the condition holds, or fails after 15 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time because replies come from real background threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle only runs work that is already due on the paused main looper. The sleep below
            // gives network threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            Thread.sleep(20);
        }
    }

    /** Starts the app as the launcher does and waits out the splash; returns the home screen it opened. */
    public static MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        // setup runs create, start and resume, as a real launch would.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        final Intent[] next = new Intent[1];
        // The splash moves on by itself. The array lets the lambda hand back the intent it saw.
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The home screen is built from the splash's own intent, so its extras are kept.
        return start(MainActivity.class, next[0]);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts another (ad steps included), checks which, and opens it as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Compares class names, so a wrong screen fails with its intent shown.
        if (!expected.getName().equals(next[0].getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next[0]);
        return start(expected, next[0]);
    }

    /** Every shown text under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views that are not visible are skipped with all their children, and so are empty texts.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Draws the activity's window into a PNG file (needs native graphics). */
    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 1080 x 1920 px window, the same size the tests lay out with.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
