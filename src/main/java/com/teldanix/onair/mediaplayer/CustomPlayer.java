/*
 * Reads the content to play from the intent's "media" bundle, asks ContentManager.checkPermission
 * about it with the intent's "content_type" and the content id, and only then touches the player.
 * On success the VideoView is pointed at the content's stream URL followed by the returned token,
 * the player gets the content title, and playback starts only when the "shouldStart" extra is
 * true. On refusal the screen shows a toast and closes without an animation.
 */
package com.teldanix.onair.mediaplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.ContentManager;
import com.teldanix.onair.utilsonair.ToolforBundle;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.VideoView;

/**
 * Plays the content passed as the "media" bundle once the server grants the permission, the
 * same way DetailTV plays a channel: the stream is the content's stream URL followed by the token.
 */
public class CustomPlayer extends Activity {

    private Content mContent;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_custom_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContent = ToolforBundle.toContent(getIntent().getBundleExtra("media"));
        // Without the extra this is false, so the stream is prepared but left paused.
        final boolean shouldStart = getIntent().getBooleanExtra("shouldStart", false);
        videoView = (VideoView) findViewById(R.id.video_view);

        new ContentManager().checkPermission(getIntent().getStringExtra("content_type"), mContent.id,
                new ContentManager.Listener() {
            @Override
            public void onSuccess(String mToken) {
                // The token is appended with nothing in between, so the stream URL must already
                // end where the token belongs.
                GiraffePlayer mGiraffePlayer = videoView.setVideoPath(mContent.streamUrl + mToken).getPlayer();
                mGiraffePlayer.getVideoInfo().setTitle(mContent.title);
                if (shouldStart) {
                    mGiraffePlayer.start();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(CustomPlayer.this, "Үзэх эрх байхгүй", Toast.LENGTH_SHORT).show();
                finish();
                // Called right after finish so that the screen closes without a transition
                // animation.
                overridePendingTransition(0, 0);
            }
        });
    }
}
