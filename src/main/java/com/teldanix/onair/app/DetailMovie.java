/*
 * A full-screen detail page for one movie. It reads a Content from the "media" bundle extra, fills
 * in the title, duration, provider, genre, description and poster, and keeps the screen on. Watch
 * checks connectivity and then opens CustomPlayer with the same Content packed back into a bundle.
 * The watch-list and like buttons only show a notice dialog. HttpHelpers is initialized with this
 * activity before the click handler calls isInternetAvailable.
 */
package com.teldanix.onair.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.mediaplayer.CustomPlayer;
import com.teldanix.onair.utilsonair.AlertDialogManager;
import com.teldanix.onair.utilsonair.HttpHelpers;
import com.teldanix.onair.utilsonair.MyVolley;
import com.teldanix.onair.utilsonair.ToolforBundle;

public class DetailMovie extends Activity
{
    Activity mContext;
    Bundle _bundle;
    AlertDialogManager alert;
    TextView mTitle, mDuration, mProvider, mDescription, mGenre, back;
    ImageView mPoster;
    Button mWatch, mWatchList, mLike;
    ImageLoader imageLoader;

    private Content mContent;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls must come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.detail_movie);

        HttpHelpers.initialize(this);

        mContext = this;
        alert = new AlertDialogManager(mContext);

        _bundle = getIntent().getExtras();
        if (!_bundle.isEmpty() || _bundle != null)
        {
            // The Content comes from the nested "media" bundle, not from the extras themselves.
            // playContent uses the same key when it hands the Content to the player.
            mContent = ToolforBundle.toContent(getIntent().getBundleExtra("media"));
        }

        mTitle = (TextView) findViewById(R.id.movie_title);
        back = (TextView) findViewById(R.id.back);
        mDuration = (TextView) findViewById(R.id.movie_duration);
        mProvider = (TextView) findViewById(R.id.movie_provider);
        mGenre = (TextView) findViewById(R.id.movie_genre);
        mDescription = (TextView) findViewById(R.id.movie_description);
        mPoster = (ImageView) findViewById(R.id.movie_poster);
        mWatch = (Button) findViewById(R.id.movie_watch);
        mWatchList = (Button) findViewById(R.id.movie_watchlist);
        mLike = (Button) findViewById(R.id.movie_like);

        // Every view below reads mContent, so the fields depend on the "media" extra having been
        // present.
        mTitle.setText(mContent.title);
        mDuration.setText(mContent.duration);
        mProvider.setText(mContent.provider);
        mGenre.setText(mContent.genre);
        mDescription.setText(mContent.description);
        imageLoader = MyVolley.getImageLoader();
        // The same placeholder shows while the poster loads and when it fails.
        imageLoader.get(mContent.posterURL, ImageLoader.getImageListener(mPoster,
                R.drawable.movie_default, R.drawable.movie_default));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, a toast appears instead of playback; nothing is queued or retried.
                if(!HttpHelpers.isInternetAvailable())
                {
                    Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (!_bundle.isEmpty())
                    {
                        playContent(mContent, true);
                    }
                }
            }
        });

        mWatchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both of these buttons show the same fixed dialog and change no state.
                alert.showAlertDialog("Sorry", "This service unavailable now. \nSoon will be..", true);
            }
        });

        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.showAlertDialog("Sorry", "This service unavailable now. \nSoon will be..", true);
            }
        });

        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Packs the Content back into a bundle under "media", the key this page also reads, together
     * with the shouldStart and content_type extras. The only caller here passes true for
     * shouldStart.
     */
    private void playContent(Content info, boolean shouldStart)
    {
        //go to custom player
        final Intent intent = new Intent(mContext, CustomPlayer.class);
        final Bundle bundle = ToolforBundle.fromContent(info);
        intent.putExtra("media", bundle);
        intent.putExtra("shouldStart", shouldStart);
        intent.putExtra("content_type", "content");
        mContext.startActivity(intent);
    }
}
