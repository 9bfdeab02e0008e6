/*
 * Holds one static, app-wide list of audio items and a few static helpers: API-level checks, a
 * search of running services by class name, and a conversion of content blocks into audio items.
 */
package com.obritra.naatsharif.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.obritra.naatsharif.model.AudioItem;
import com.obritra.naatsharif.model.ContentBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue the audio lists hand to SongService, and small system checks.
 */
public class Utils {

    /**
     * Static, so it lasts across screens until something clears it.
     */
    public static ArrayList<AudioItem> mediaItems = new ArrayList<>();

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isServiceRunning(String serviceClassName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares whole class names, so the caller must pass the fully qualified name. Returns
        // true on the first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * One preview row per block of an audio panel: the folder as title, its first image as thumbnail.
     */
    public static ArrayList<AudioItem> convertList(List<ContentBlock> blocks) {
        ArrayList<AudioItem> items = new ArrayList<>();
        for (int i = 0; i < blocks.size(); i++) {
            ContentBlock block = blocks.get(i);
            // A block whose image list is null or empty gets an empty image string, so its row is
            // still built.
            String image = block.getImages() != null && !block.getImages().isEmpty() ? block.getImages().get(0) : "";
            // The list index becomes the item id, and the folder is passed twice, as second and
            // last argument. For example, blocks [A, B] give ids 0 and 1.
            items.add(new AudioItem(i, block.getFolder(), image, false, block.getFolder()));
        }
        return items;
    }
}
