/*
 * Base for activities that host a YouTube player, where each subclass supplies the player
 * provider. A recoverable initialization failure opens the library's error dialog, and the
 * dialog's result makes onActivityResult initialize the provider again with the shared API key.
 * Other failures only show a toast.
 */
package com.obritra.naatsharif.Activities;

import android.content.Intent;
import android.widget.Toast;

import com.obritra.naatsharif.utilities.ApiConstants;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class YouTubeBaseActivity extends com.google.android.youtube.player.YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    protected abstract YouTubePlayer.Provider getPlayerView();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1 is the request code passed to getErrorDialog below, so only that dialog's result
        // triggers a retry.
        if (requestCode == 1) {
            this.getPlayerView().initialize(ApiConstants.googleApiKey, this);
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format("Error", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
