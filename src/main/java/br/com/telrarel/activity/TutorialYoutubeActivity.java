/*
 * Plays a tutorial video only once. On a resume where the stored YOUTUBE_TUTORIAL_ACTIVATED flag
 * is false, it sets the flag and launches the YouTube standalone player. When the player returns,
 * it reports RESULT_OK and finishes.
 */
package br.com.telrarel.activity;

import android.content.Intent;
import android.os.Bundle;

import br.com.telrarel.R;
import br.com.telrarel.controller.TutorialController;
import br.com.telrarel.model.ActivityEnterRightExitRight;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

public class TutorialYoutubeActivity extends ActivityEnterRightExitRight {

    private static int YOUTUBE_VIDEO_REQUEST_CODE = 10123;
    private static String YOUTUBE_VIDEO_CODE = "eZ5F-XyijDI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_youtube);

    }

    @Override
    protected void onResume() {
        super.onResume();

        TutorialController tutorialController = new TutorialController(this);

        // Reads false when no item has been stored yet.
        boolean isVideoRequested = tutorialController.isEnable(TutorialController.YOUTUBE_TUTORIAL_ACTIVATED,false);

        if(!isVideoRequested){

            // The flag is stored before launching, so the resume that follows the player's return
            // does not launch it again.
            tutorialController.insertOrReplaceItem(TutorialController.YOUTUBE_TUTORIAL_ACTIVATED,true);

            // The player starts at time 0 with autoplay on and lightbox mode off.
            Intent youtubeIntent = YouTubeStandalonePlayer.createVideoIntent(this, getString(R.string.youtube_api_key),
                    YOUTUBE_VIDEO_CODE, 0, true, false);
            startActivityForResult(youtubeIntent, YOUTUBE_VIDEO_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the player, whatever its code, ends this screen as RESULT_OK.
        if (requestCode == YOUTUBE_VIDEO_REQUEST_CODE) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
