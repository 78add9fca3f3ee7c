/*
 * Shows one TV channel: it plays the channel's live stream at start, lists the program guide for a
 * chosen day, and lets the user step between days and play past programs as recordings. onCreate
 * reads the channel Content from the "media" bundle, then setWeekdays and initDates build the day
 * range that the prev and next buttons walk through with _dayInd and indexOfWeek. loadTVprograms
 * fetches a day's guide with Volley and hands the parsed list to BindTvProgram, whose item clicks
 * call playContent either for the live channel or for the ended program. playContent asks
 * ContentManager for a token, appends it to the stream URL and starts GiraffePlayer, swapping the
 * poster image for the video view and toggling the system bars when the player enters or leaves
 * full-window mode.
 */
package com.teldanix.onair.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.adapters.TvProgramAdapter;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.AlertDialogManager;
import com.teldanix.onair.utilsonair.CommonUrls;
import com.teldanix.onair.utilsonair.ContentManager;
import com.teldanix.onair.utilsonair.HttpHelpers;
import com.teldanix.onair.utilsonair.MyVolley;
import com.teldanix.onair.utilsonair.ToolforBundle;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerListener;
import tcking.github.com.giraffeplayer2.VideoInfo;
import tcking.github.com.giraffeplayer2.VideoView;

import tv.danmaku.ijk.media.player.IjkTimedText;

public class DetailTV extends Activity {
    /**
     * Day-only format, used both to build the guide URL and to compare two dates by calendar day
     * while ignoring the time.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
    public static final String TAG = "TV Detail";
    /**
     * Channel passed in through the "media" extra; it is the item played live, and its has_archive
     * flag decides whether any recording may play, whichever program was chosen.
     */
    Content mContent;
    private TextView back, date, dayOfWeek;
    private ImageView onNow;
    private TextView tvTitle;
    /**
     * Starts at 7 and is raised by setWeekdays by the days left until Sunday, so it ends up as the
     * length of dates: 7 on a Sunday, 13 on a Monday.
     */
    private int TV_ARCHIVE_DAYS = 7;
    private String alias = "";
    private String title = "";
    /**
     * Label resources indexed 0 for Sunday through 6 for Saturday, the same numbering that
     * indexOfWeek uses.
     */
    private int[] daysOfWeek = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};
    /**
     * Index into daysOfWeek for the day now shown; the buttons wrap it from 0 to 6 and from 6 to
     * 0.
     */
    private int indexOfWeek = 0;
    /**
     * Fixed when the activity is created and never refreshed, so the on-air row, the
     * live-versus-recording choice and the today check are all judged against that moment.
     */
    private Date today = new Date(System.currentTimeMillis());
    private String theDay = "";
    private String mTvTitle;
    /**
     * Index into dates of the day shown; larger values are older days, and setWeekdays sets it to
     * DaystoSunday, the slot holding today.
     */
    private int _dayInd = 0;
    /**
     * Days from today forward to the coming Sunday, 0 when today is Sunday.
     */
    int DaystoSunday = 0;
    ImageLoader imageLoader;
    Button btnNext, btnPrev;
    private LinearLayout mLayoutHeader;
    private ConstraintLayout mLayoutConstraint;
    AlertDialogManager alert;
    Activity mContext;
    private ListView lstPrograms;
    private TvProgramAdapter adapter;
    private VideoView videoView;
    private ContentManager mContentManager;
    /**
     * Days the guide can show, filled by initDates: index 0 is the coming Sunday, index
     * DaystoSunday is today and the last index is six days back.
     */
    private Date[] dates;
    /**
     * System UI flags captured in onCreate so showNavigation can restore them after full-window
     * playback.
     */
    private int mSystemUiVisiblity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.detail_tv);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        HttpHelpers.initialize(this);
        mContext = DetailTV.this;
        Bundle _bundle = getIntent().getExtras();
        // Reads the channel passed from the calling screen; everything below depends on mContent
        // being set here.
        if (!_bundle.isEmpty() || _bundle != null) {
            mContent = ToolforBundle.toContent(getIntent().getBundleExtra("media"));
            mTvTitle = mContent.title;
            Log.d("DetailTv", mContent.title + " : " + mContent.has_archive);
        }
        alias = mContent.alias;
        // Live channel items show the name of the program on air; other items show their own
        // title.
        if (mContent.type.equalsIgnoreCase("tv")) {
            title = mContent.programTitle;
        } else {
            title = mContent.title;
        }
        Log.d(TAG, mContent.programTitle + " " + mContent.type);
        // setWeekdays must run before initDates, because it sets DaystoSunday and the final
        // TV_ARCHIVE_DAYS that size and offset the dates array.
        setWeekdays();
        initDates();
        back = (TextView) findViewById(R.id.back);
        date = (TextView) findViewById(R.id.day_indicator);
        dayOfWeek = (TextView) findViewById(R.id.dayOfWeek);
        onNow = (ImageView) findViewById(R.id.imgOnNow);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnPrev = (Button) findViewById(R.id.prev_day);
        btnNext = (Button) findViewById(R.id.next_day);
        mLayoutConstraint =  (ConstraintLayout) findViewById(R.id.layout_constraint);
        // Keeps the player area at least 16:9 of the screen width; the math is integer, so a width
        // of 1080 gives 1080 * 9 / 16 = 607.
        mLayoutConstraint.setMinHeight(Math.round(getResources().getDisplayMetrics().widthPixels * 9 / 16));
        ImageLoader imageLoader = MyVolley.getImageLoader();
        imageLoader.get(mContent.wideSmallUrl, ImageLoader.getImageListener(onNow, R.drawable.program_default, R.drawable.program_default));
        dayOfWeek.setText(theDay);
        tvTitle.setText(title);
        // The first load shows today's guide, since _dayInd now points at today's slot, so
        // isSelected is true.
        loadTVprograms(alias, _dayInd, true);
        // Listener for previous button
        btnPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Prev moves to an older day, one index higher, and stops at the last slot, six
                // days back.
                if (_dayInd < (TV_ARCHIVE_DAYS-1)) {
                    int index = _dayInd + 1;
                    // Tells the adapter whether the newly shown day is today, compared by date
                    // only.
                    boolean isToday = ymd.format(dates[index]).equals(ymd.format(today));
                    loadTVprograms(alias, index, isToday);
                    _dayInd++;
                    // Steps the weekday label back, wrapping Sunday (0) to Saturday (6) by passing
                    // through 7.
                    if (indexOfWeek == 0) {
                        indexOfWeek = 7;
                    }
                    indexOfWeek--;
                    dayOfWeek.setText(getResources().getString(daysOfWeek[indexOfWeek]));
                }
            }
        });

        // Listener for next button
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Next moves to a newer day, one index lower, down to index 0, the coming Sunday.
                if (_dayInd > 0) {
                    int index = _dayInd - 1;
                    boolean isToday = ymd.format(dates[index]).equals(ymd.format(today));
                    loadTVprograms(alias, index, isToday);
                    _dayInd--;
                    // Steps the weekday label forward, wrapping Saturday (6) to Sunday (0) by
                    // passing through -1.
                    if (indexOfWeek == 6) {
                        indexOfWeek = -1;
                    }
                    indexOfWeek++;
                    dayOfWeek.setText(getResources().getString(daysOfWeek[indexOfWeek]));
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //if button "on now" was selected
        onNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only copies the on-air program name into the channel title; it starts no
                // playback.
                mContent.title = mContent.programTitle;
            }
        });

        mContentManager = new ContentManager();
        videoView = (VideoView) findViewById(R.id.customVideoView);
        // Saved before any full-window change so the original bar state can be put back later.
        mSystemUiVisiblity = getWindow().getDecorView().getSystemUiVisibility();
        // Starts the channel's live stream as soon as the screen opens.
        playContent(mContent, 1);
    }

    /**
     * Plays content live when isLive is 1 and as a recording otherwise; a recording is refused
     * with a toast when the channel's has_archive is 0, whatever program was passed.
     */
    private void playContent(final Content content, int isLive) {
        //  a recording can only be played if the channel has an archive
        Log.d("Has Archive", "" + mContent.has_archive);
        if (mContent.has_archive == 0 && isLive != 1) {
            Toast.makeText(mContext.getApplicationContext(), mTvTitle + " " + getString(R.string.tv_has_no_archive),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Shows the program image while permission is checked; showVideoView swaps in the
            // player only after a token arrives.
            showImageView();
            ImageLoader imageLoader = MyVolley.getImageLoader();
            imageLoader.get(content.wideSmallUrl, ImageLoader.getImageListener(onNow, R.drawable.program_default, R.drawable.program_default));
            String mContentType;
            // Type sent to the permission check: "tv" for the live channel, "tv_rewind" for a
            // recording.
            if (isLive == 1) {
                mContentType = "tv";
            } else {
                mContentType = "tv_rewind";
            }
            String mContentId = content.id;
            // Stops and releases any player left from an earlier call; any exception here is
            // swallowed so the new playback still goes ahead.
            try {
                videoView.getPlayer().stop();
                videoView.getPlayer().release();
            } catch (Exception ex) {
            }
            Toast.makeText(mContext.getApplicationContext(), "Эрх шалгаж байна", Toast.LENGTH_SHORT).show();
            // The check runs asynchronously, and onSuccess or onError arrives later with the
            // result.
            mContentManager.checkPermission(mContentType, mContentId, new ContentManager.Listener() {
                @Override
                public void onSuccess(String mToken) {

                    // The token is appended directly to the end of the stream URL, so streamUrl
                    // must be built to take it there.
                    final String mStreamUrl = content.streamUrl + mToken;
                    final GiraffePlayer mGiraffePlayer = videoView.setVideoPath(mStreamUrl).getPlayer();
                    final VideoInfo mVideoInfo = mGiraffePlayer.getVideoInfo();
                    mVideoInfo.setTitle(content.title);
                    // Aspect ratio 3 is the normal layout and 4 the full-window one, as switched
                    // in onDisplayModelChange below.
                    mVideoInfo.setAspectRatio(3);
                    mVideoInfo.setShowTopBar(false);

                    mGiraffePlayer.setPlayerListener(new PlayerListener() {
                        @Override
                        public void onPrepared(GiraffePlayer giraffePlayer) {
                        }

                        @Override
                        public void onBufferingUpdate(GiraffePlayer giraffePlayer, int percent) {

                        }

                        @Override
                        public void onCompletion(GiraffePlayer giraffePlayer) {
                            // Puts the player back in display model 0 when playback ends; below,
                            // only model 1 is handled as full window.
                            giraffePlayer.setDisplayModel(0);
                        }

                        @Override
                        public boolean onInfo(GiraffePlayer giraffePlayer, int what, int extra) {
                            return false;
                        }

                        @Override
                        public boolean onError(GiraffePlayer giraffePlayer, int what, int extra) {
                            // Only this error code gets a toast and the return to the program
                            // image; every error, this one included, is logged with its codes and
                            // the stream URL.
                            if (what == -10000) {
                                Toast.makeText(mContext.getApplicationContext(), "Сэрвэр дээр алдаа гарлаа файл олдсонгүй", Toast.LENGTH_SHORT).show();
                                showImageView();
                            }
                            Log.d("PLAYER_ERROR", "what: " + what + ", extra: " + extra + ", stream: " + content.streamUrl);
                            return false;
                        }

                        @Override
                        public void onStart(GiraffePlayer giraffePlayer) {

                        }

                        @Override
                        public void onPause(GiraffePlayer giraffePlayer) {

                        }

                        @Override
                        public void onRelease(GiraffePlayer giraffePlayer) {
                        }

                        @Override
                        public void onDisplayModelChange(int oldModel, int newModel) {
                            // Full window hides the system bars, and any other model restores the
                            // flags saved in onCreate; the top bar stays hidden in both cases.
                            Log.d(TAG, "Current Dislplay Model" + newModel);
                            // 1: full window display
                            if (newModel == 1) {
                                mGiraffePlayer.aspectRatio(4);
                                hideNavigation();
                                mVideoInfo.setShowTopBar(false);
                            } else {
                                mGiraffePlayer.aspectRatio(3);
                                showNavigation();
                                mVideoInfo.setShowTopBar(false);
                            }
                        }

                        @Override
                        public void onPreparing(GiraffePlayer giraffePlayer) {

                        }

                        @Override
                        public void onTimedText(GiraffePlayer giraffePlayer, IjkTimedText text) {

                        }

                        @Override
                        public void onTargetStateChange(int oldState, int newState) {

                        }

                        @Override
                        public void onSeekComplete(GiraffePlayer giraffePlayer) {

                        }

                        @Override
                        public void onCurrentStateChange(int oldState, int newState) {

                        }
                    });
                    showVideoView();
                    mGiraffePlayer.start();
                }

                @Override
                public void onError() {
                    // Without permission the toast is shown and the activity closes with no
                    // transition animation.
                    Toast.makeText(mContext, "Үзэх эрх байхгүй", Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        }
    }
        // deals with loading tv programs for
        // the days selected
        // range is 0 to TV_ARCHIVE_DAYS
        @SuppressLint("SimpleDateFormat")
        private int loadTVprograms(String alias, int dayInd, boolean isSelected) {
            final Date _date = today;
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final boolean selected = isSelected;
            // The URL is the guide base, then the channel alias, a slash and the day in
            // yyyy-MM-dd.
            String _programUrl = CommonUrls.getTvProgramsUrl() + alias + "/" + ymd.format(dates[dayInd]);
            Log.d(TAG, _programUrl);
            // The date label changes at once, before the response; if the request fails, the list
            // keeps the previous day's programs.
            date.setText(ymd.format(dates[dayInd]));
            final ArrayList<Content> tvList = new ArrayList<>();
            RequestQueue queue = MyVolley.getRequestQueue();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    _programUrl, new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONArray result;
                        // Programs are read from data.result.out_result; a missing key raises
                        // JSONException, and then the whole day is dropped and nothing is bound.
                        JSONObject data = response.getJSONObject("data");
                        JSONObject out_result = data.getJSONObject("result");
                        result = out_result.getJSONArray("out_result");
                        int _selectedIndex = 0;
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject entry = result.getJSONObject(i);
                            Content content = new Content();
                            content.id = entry.getString("id");
                            // Re-decodes the title as UTF-8; this call is where the
                            // UnsupportedEncodingException caught below can come from.
                            content.title = new String(entry.getString("program_title").getBytes(), "UTF-8");
                            content.posterURL = entry.getString("poster_url");
                            content.wideSmallUrl = entry.getString("wide_small_url");
                            content.alias = entry.getString("alias");
                            content.type = "tvprogram";
                            content.streamUrl = entry.getString("stream_url");
                            content.programTitle = new String(entry.getString("program_title").getBytes(), "UTF-8");
                            content.start_time = entry.getString("start_time");
                            content.end_time = entry.getString("end_time");

							/*
                             * converts the string to date format in order to
							 * know the diff
							 */
                            Date start = new Date();
                            Date end = new Date();
                            // Duration is end minus start in milliseconds, as a string: 20:00:00
                            // to 21:30:00 gives 5400000. If either time fails to parse, start and
                            // end keep their just-created values and duration stays unset.
                            try {
                                start = sdf.parse(content.start_time);
                                end = sdf.parse(content.end_time);
                                content.duration = end.getTime() - start.getTime() + "";
                            } catch (java.text.ParseException ex) {
                            }
                            // for selecting current title
                            if (_date.getTime() >= start.getTime() && _date.getTime() < end.getTime()) {
                                // Marks the program whose interval holds the activity's creation
                                // time; with several matches the last one wins, and with none the
                                // index stays 0, as on past days. Entries whose times failed to
                                // parse never match, because their start is later than that
                                // moment.
                                _selectedIndex = i;

                            }
                            tvList.add(content);
                        }
                        // Binding happens only after the whole list has parsed, on the response
                        // callback.
                        BindTvProgram(tvList, _selectedIndex, selected);
                    } catch (JSONException jse) {
                        Log.i(TAG, ">>>>>>>>>>>>>>>EXCEPTION<<<<<<<<<<<<<");
                        jse.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged; no message reaches the user.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
            });
            queue.add(jsonObjReq);
            return tvList.size();
        }

        @SuppressLint("SimpleDateFormat")
        private void BindTvProgram(final ArrayList<Content> contentList, int position, boolean isSelected) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                lstPrograms = (ListView) findViewById(R.id.tvProgramsList);
                adapter = new TvProgramAdapter(mContext, contentList, isSelected, position);
                lstPrograms.setAdapter(adapter);
                lstPrograms.setSelection(position);
                // Clicks pick playback by comparing the program's times with today. Say the screen
                // opened at 20:15: a 20:00–21:00 program plays the live channel, an 18:00–19:00
                // one plays its recording, and a 22:00–23:00 one plays nothing.
                lstPrograms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Content content = (Content) adapter.getItem(position);
                        if (!HttpHelpers.isInternetAvailable()) {
                            Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // A time that fails to parse makes the click do nothing.
                                Date end = sdf.parse(content.end_time);
                                Date start = sdf.parse(content.start_time);
                                // if the program has not ended yet
                                if (today.before(end)) {
                                    // Start must be strictly before today; a program that has not
                                    // started yet, or starts at that exact moment, is only logged.
                                    if (today.after(start)) {
                                        // the program is on now: play the live channel
                                        mContent.title = mContent.programTitle;
                                        // An on-air program plays the channel itself live, not the
                                        // program entry, after its program name is copied into the
                                        // title.
                                        playContent(mContent, 1);
                                    }
                                    Log.d(TAG, "content.end_time: " + content.end_time);
                                    // the program has ended: play its recording
                                } else {
                                    // An ended program plays its own entry as a recording, still
                                    // subject to the channel's archive flag in playContent.
                                    playContent(content, 0);
                                }
                            } catch (java.text.ParseException ex) {
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    /**
     * Sets DaystoSunday to the days left until the coming Sunday, moves _dayInd and
     * TV_ARCHIVE_DAYS forward by that amount, and sets the first weekday label and indexOfWeek.
     * Each call adds again, so it must run only once. On a Wednesday this gives DaystoSunday 4,
     * _dayInd 4 and TV_ARCHIVE_DAYS 11.
     */
    private void setWeekdays() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                DaystoSunday = 0;
                _dayInd += DaystoSunday;
                theDay = getResources().getString(R.string.sunday);
                indexOfWeek = 0;
                break;
            case Calendar.MONDAY:
                DaystoSunday = 6;
                _dayInd += DaystoSunday;
                theDay = getResources().getString(R.string.monday);
                indexOfWeek = 1;
                TV_ARCHIVE_DAYS += DaystoSunday;
                break;
            case Calendar.TUESDAY:
                DaystoSunday = 5;
                _dayInd += DaystoSunday;
                theDay = getResources().getString(R.string.tuesday);
                indexOfWeek = 2;
                TV_ARCHIVE_DAYS += DaystoSunday;
                break;
            case Calendar.WEDNESDAY:
                DaystoSunday = 4;
                _dayInd += DaystoSunday;
                theDay = getResources().getString(R.string.wednesday);
                indexOfWeek = 3;
                TV_ARCHIVE_DAYS += DaystoSunday;
                break;
            case Calendar.THURSDAY:
                DaystoSunday = 3;
                _dayInd += DaystoSunday;
                theDay = getResources().getString(R.string.thursday);
                indexOfWeek = 4;
                TV_ARCHIVE_DAYS += DaystoSunday;
                break;
            case Calendar.FRIDAY:
                DaystoSunday = 2;
                _dayInd += DaystoSunday;
                theDay = getResources().getString(R.string.friday);
                indexOfWeek = 5;
                TV_ARCHIVE_DAYS += DaystoSunday;
                break;
            case Calendar.SATURDAY:
                DaystoSunday = 1;
                _dayInd += DaystoSunday;
                theDay = getResources().getString(R.string.saturday);
                indexOfWeek = 6;
                TV_ARCHIVE_DAYS += DaystoSunday;
                break;
        }
    }

    /**
     * Fills dates with the current time shifted back by (i - DaystoSunday) whole days of 86400000
     * ms. With the Wednesday example's 11 slots, dates[0] is today plus 4 days (Sunday), dates[4]
     * is today and dates[10] is six days ago.
     */
    private void initDates() {
        dates = new Date[TV_ARCHIVE_DAYS];
        for (int i = (TV_ARCHIVE_DAYS - 1); i >= 0; i--) {
            dates[i] = new Date(System.currentTimeMillis() - ((i - DaystoSunday) * 86400000L));
        }
    }

    /**
     * Immersive sticky mode hides the navigation and status bars until the user swipes, and the
     * layout flags lay content out as if the bars were hidden so it does not jump.
     */
    public void hideNavigation() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    public void showNavigation() {
        // Restores exactly the flags read in onCreate.
        getWindow().getDecorView().setSystemUiVisibility(mSystemUiVisiblity);
    }
    /**
     * Poster shown and player hidden; used while waiting for permission and after a server error.
     */
    public void showImageView() {
        onNow.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
    }
    public void showVideoView() {
        onNow.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
    }
}
