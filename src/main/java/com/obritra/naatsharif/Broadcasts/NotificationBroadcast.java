/*
 * Turns two kinds of broadcast into calls on AudioPlayer or the song service: hardware
 * media-button broadcasts, and the custom actions sent by the notification's buttons. Media keys
 * act only on key-down, so each press is handled once. The open action just collapses the
 * notification shade when the detail screen is visible. Otherwise it first launches that screen on
 * the current queue and position, then collapses the shade.
 */
package com.obritra.naatsharif.Broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.obritra.naatsharif.Activities.AudioDetailActivity;
import com.obritra.naatsharif.Services.SongService;
import com.obritra.naatsharif.constants.AppConfig;
import com.obritra.naatsharif.utilities.AppState;
import com.obritra.naatsharif.utilities.AudioPlayer;

public class NotificationBroadcast extends BroadcastReceiver {
    /**
     * Returns the fully qualified class name, which the service uses to build the ComponentName
     * for media-button registration.
     */
    public String getReceiverName() {
        return this.getClass().getName();
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // A press arrives as both a down and an up event; returning on anything but
            // ACTION_DOWN handles each press once.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            int key = event.getKeyCode();
            switch (key) {

                // The headset hook falls through to play/pause, so a single headset button toggles
                // playback.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    // Play/pause resumes when paused and pauses
                    // otherwise.
                    if(AppState.isPaused) {
                        AudioPlayer.play(context);
                    } else {
                        AudioPlayer.pause(context);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_PLAY: {
                    AudioPlayer.play(context);
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    Log.d("TAG","TAG: KEYCODE_MEDIA_NEXT");
                    AudioPlayer.next(context);
                    break;
                }
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    Log.d("TAG","TAG: KEYCODE_MEDIA_PREVIOUS");
                    AudioPlayer.previous(context);
                    break;
                }
                // Stop and all other keys are ignored.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                default:
                    break;
            }
        } else {
            if (intent.getAction().equals("com.obritra.naatsharif.play")) {
                AudioPlayer.play(context);

            } else if (intent.getAction().equals("com.obritra.naatsharif.pause")) {
                AudioPlayer.pause(context);

            } else if (intent.getAction().equals("com.obritra.naatsharif.next")) {
                AudioPlayer.next(context);
            } else if (intent.getAction().equals("com.obritra.naatsharif.delete")) {
                // Stopping the service runs its onDestroy, which releases the shared player and
                // sets the counter back to 0.
                context.stopService(new Intent(context, SongService.class));

            } else if (intent.getAction().equals("com.obritra.naatsharif.previous")) {
               AudioPlayer.previous(context);

            } else if (intent.getAction().equals("com.obritra.naatsharif.open")) {
                Intent actionIntent = null;
                // When the detail screen is already visible, only the shade-collapsing broadcast
                // is sent.
                if (AudioDetailActivity.isVisible) {
                    actionIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                } else {
                    // The app is in background
                    actionIntent = new Intent(context, AudioDetailActivity.class);
                    // The detail screen is opened on the current queue and position (tag 2).
                    actionIntent.putParcelableArrayListExtra("songsList", AppState.items);
                    actionIntent.putExtra("position", AppState.counter);
                    actionIntent.putExtra("tag", 2);
                    // Kept equal to the "position" extra passed to the detail screen.
                    AppConfig.audioDetailPosition = AppState.counter;
                    // A new task is needed to start an activity from a receiver context.
                    actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                    context.startActivity(actionIntent);
                    actionIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                }
                // Sent in both branches; after the activity starts, this collapses the
                // notification shade so the screen can be seen.
                context.sendBroadcast(actionIntent);
            }
        }

    }
}
