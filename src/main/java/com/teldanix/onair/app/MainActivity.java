/*
 * Runs the app's main screen. On creation it checks the installed version against the server,
 * builds a Google Plus API client, lays out a bottom menu from the digit string that
 * SessionManager stores, and shows HomeFragment in main_container. Each bottom slot maps one digit
 * to a fragment through replaceFragment, which also reports the screen to the analytics tracker.
 * The fourth slot opens MenuOrderingActivity under RC_SIGN_IN, and onActivityResult then rebuilds
 * the menu and opens the chosen fragment. handleNavigation hands a Content to the player or the TV
 * detail screen as a Bundle.
 */
package com.teldanix.onair.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.calromex.onair.cloud.app.BuildConfig;
import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.fragments.ComedyFragment;
import com.teldanix.onair.fragments.HomeFragment;
import com.teldanix.onair.fragments.KidsFragment;
import com.teldanix.onair.fragments.MovieFragment;
import com.teldanix.onair.fragments.ProductionFragment;
import com.teldanix.onair.fragments.ProgramFragment;
import com.teldanix.onair.fragments.SerialFragment;
import com.teldanix.onair.fragments.SportFragment;
import com.teldanix.onair.fragments.TvFragment;
import com.teldanix.onair.fragments.VideoFragment;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.items.CustomMenuItem;
import com.teldanix.onair.mediaplayer.CustomPlayer;
import com.teldanix.onair.ui.AboutAppActivity;
import com.teldanix.onair.ui.CustomDialog;
import com.teldanix.onair.utilsonair.AlertDialogManager;
import com.teldanix.onair.utilsonair.CommonUrls;
import com.teldanix.onair.utilsonair.HttpHelpers;
import com.teldanix.onair.utilsonair.MyVolley;
import com.teldanix.onair.utilsonair.SessionManager;
import com.teldanix.onair.utilsonair.StaticMenu;
import com.teldanix.onair.utilsonair.ToolforBundle;
import com.teldanix.onair.utilsonair.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    private static final String TAG = "MainActivity";
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set while a sign-in resolution intent is running, so onConnectionFailed neither overwrites
     * mConnectionResult nor starts a second resolution.
     */
    private boolean mIntentInProgress;
    /**
     * When true, onConnectionFailed resolves a failure at once instead of only storing it for
     * later.
     */
    private boolean mSignInClicked;
    private ConnectionResult mConnectionResult;
    /**
     * Request code 0 is shared by the Google sign-in resolution and MenuOrderingActivity, so
     * onActivityResult treats both results the same way.
     */
    private static final int RC_SIGN_IN = 0;

    private Context mContext;
    private FragmentManager fragmentManager;
    private String mTitle;
    private Toolbar mToolbar;
    LinearLayout menuLayout;
    AlertDialogManager alert;
    StaticMenu menu;
    private MenuItem mediaRouteMenuItem;
    /**
     * True for 2000 ms after a first back press; a second press inside that window really goes
     * back.
     */
    boolean doubleBackToExitPressedOnce;

    SessionManager sessionApp;

    /**
     * Built in the constructor so that the titleID, iconID and menuLayoutId arrays exist before
     * onCreate uses them.
     */
    public MainActivity(){
        menu  = new StaticMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        mContext = this;

        // Sends an asynchronous POST whose answer arrives later on the main thread and may show a
        // dialog or finish this activity.
        versionChecker();
        // Must be assigned before organizeBottomMenu and onCreateOptionsMenu, which read the
        // session through getMenuOrder and getUserInfo.
        sessionApp = OnAirApp.getSessionApp(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, Plus.PlusOptions.builder().build())
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        menuLayout = (LinearLayout) findViewById(R.id.bottom_menu_container);
        alert = new AlertDialogManager(mContext);
        fragmentManager = getFragmentManager();
        // setupActionBar reads mTitle, so it is set first.
        mTitle = getResources().getString(R.string.app_name);
        setupActionBar();
        organizeBottomMenu(getMenuOrder());
        // add rather than replace, because the container is empty on first creation; later
        // switches go through replaceFragment.
        fragmentManager.beginTransaction().add(R.id.main_container, new HomeFragment()).commit();

        Tracker t = ((OnAirApp) getApplication()).getTracker(OnAirApp.TrackerName.APP_TRACKER);
        // Index 1 is the same index replaceFragment maps to HomeFragment, so the first screen view
        // is reported under that menu title.
        t.setScreenName(getResources().getString(menu.titleID[1]));
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, ">>>>>>onStarting");
        // Connected while shown, so that logout can clear the Google account; onStop disconnects.
        mGoogleApiClient.connect();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            logoutIntercom();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.btn_back_twice), Toast.LENGTH_SHORT).show();

        // A second press within 2000 ms exits. A press after the reset shows the toast again and
        // starts a new window.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    private void setupActionBar(){
        mToolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);

        mToolbar.setLogo(R.drawable.logo_onair);
        mToolbar.setTitle(mTitle);
        mToolbar.setTitleTextAppearance(mContext, R.style.custom_actionbar_title);

        setSupportActionBar(mToolbar);
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    /**
     * Lets other callers swap the toolbar's title and logo; unlike the private version, it sets no
     * title text appearance.
     */
    public void setupActionBar(String title, int logo){
        mToolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);

        mToolbar.setLogo(logo);
        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.main, menu);
        // The second menu item shows the user's name plus the suffix from loggedByString, for
        // example "name (fb)".
        menu.getItem(1).setTitle(getUserInfo().get("name") + loggedByString());

        return true;
    }

    /**
     * Maps login_service to a suffix: "google_login" gives " (g+)", "facebook_login" gives "
     * (fb)", and any other value gives an empty suffix.
     */
    private String loggedByString(){
        return getUserInfo().get("login_service").equals("google_login") ? " (g+)" :
                getUserInfo().get("login_service").equals("facebook_login") ? " (fb)" : "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId() ){
            case R.id.about_app:
                Intent about = new Intent(this, AboutAppActivity.class);
                startActivity(about);
                break;
            // Logs out of Facebook, then clears the Google default account only while the client
            // is connected, since clearDefaultAccount needs a connected client. It then ends the
            // session and closes this screen.
            case R.id.user_logout:
                if(!LoginManager.getInstance().equals(null)) {
                    LoginManager.getInstance().logOut();
                }
                if(mGoogleApiClient.isConnected()){
                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                    mGoogleApiClient.disconnect();
                }

                sessionApp.logoutUser();
                this.finish();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Points a one-time ShowcaseView at the cast button, but only when the media route menu item's
     * action view is a MediaRouteButton.
     */
    private void showFtu(){
        View view = mToolbar
                .getMenu()
                .findItem(R.id.media_route_menu_item)
                .getActionView();

        if (view != null && view instanceof MediaRouteButton) {
            new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(view))
                    .setContentTitle(R.string.touch_to_cast)
                    .build();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // Returning true swallows the hardware menu key, so it never opens the options menu.
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume() was called");
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this);
        super.onResume();

    }

    @Override
    protected void onPause() {
        // Logs 'app deactivate' App Event.
        AppEventsLogger.deactivateApp(this);
        Log.d(TAG, ">>>>>>onPausing");
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, ">>>>>>onStop");

        // Disconnects only when connected; onStart connects again. The client is rebuilt only in
        // onCreate.
        if(mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy is called");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == RC_SIGN_IN) {
            //recreate menu after reorder.
            organizeBottomMenu(getMenuOrder());
            // The menu is rebuilt even when the result is not OK, because MenuOrderingActivity
            // saves each new order as soon as a drop happens, before it returns.
            if (resultCode == RESULT_OK) {
                Log.w(TAG, "menu_id: " + data.getIntExtra("menu_id", -1));
                // Without a menu_id extra it falls back to index 1, HomeFragment.
                replaceFragment(data.getIntExtra("menu_id", 1));
            }
        }
    }

    /**
     * Each character is a digit, and subtracting 48 (the code of '0') turns '0' to '9' into menu
     * indices 0 to 9. For example, "253" puts index 2 (TvFragment) in slot 0, 5 in slot 1 and 3 in
     * slot 2. The slot at menuLayoutId[3] is then cleared and given the reordering entry.
     */
    private void organizeBottomMenu(String orderMenu) {
        final char[] ch = orderMenu.toCharArray();

        for (int i = 0;  i< orderMenu.length(); i++) {
            // A final copy of i, so the click listener can read the right character when it fires
            // later.
            final int id = i;
            CustomMenuItem item = new CustomMenuItem(mContext,
                    getResources().getString(menu.titleID[ch[id] - 48]),
                    menu.iconID[ch[id] - 48]);
            LinearLayout ll = (LinearLayout) menuLayout.findViewById(menu.menuLayoutId[i]);
            if(ll!=null) {
                item.setBg(getResources().getDrawable(R.drawable.menu_bg_selector));
                ll.removeAllViews();
                ll.addView(item);
            }else {
                Log.d(TAG, "menu item adding: NPE");
            }
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceFragment(ch[id]-48);
                }
            });
        }

        // Index 10 lies past the fragment indices 0 to 9 and is used only for the entry that opens
        // the reordering screen.
        CustomMenuItem item = new CustomMenuItem(mContext, getResources().getString(menu.titleID[10]), menu.iconID[10]);
        item.setBg(getResources().getDrawable(R.drawable.menu_bg_selector));
        LinearLayout ll = (LinearLayout) menuLayout.findViewById(menu.menuLayoutId[3]);
        ll.removeAllViews();
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MenuOrderingActivity.class);
                // Sends the current order so that the reordering screen lays out the same
                // favourites.
                intent.putExtra("menu_order", getMenuOrder());
                startActivityForResult(intent, RC_SIGN_IN);
            }
        });
        ((LinearLayout)menuLayout.findViewById(menu.menuLayoutId[3])).addView(item);
    }

    private void customer_care(){
        Log.d(TAG, getUserInfo().get("email"));
    }

    /**
     * Indices 0 to 9 each pick one fragment, and any other value shows HomeFragment. For example,
     * 3 shows MovieFragment and reports the screen under titleID[3].
     */
    public void replaceFragment(int menuIndex){
        Fragment fragment;
        switch(menuIndex) {
            case 0: fragment = new ProductionFragment(); break;
            case 1: fragment = new HomeFragment(); break;
            case 2: fragment = new TvFragment();break;
            case 3: fragment = new MovieFragment();break;
            case 4: fragment = new VideoFragment(); break;
            case 5: fragment = new KidsFragment(); break;
            case 6: fragment = new ProgramFragment(); break;
            case 7: fragment = new SportFragment(); break;
            case 8: fragment = new ComedyFragment(); break;
            case 9: fragment = new SerialFragment(); break;
            default:
                fragment = new HomeFragment();
                break;
        }
        // Without a connection only a toast appears; the current fragment stays and no analytics
        // hit is sent.
        if(HttpHelpers.isInternetAvailable() == false){
            Toast.makeText(getApplicationContext(), getString(R.string.msg_no_internet_connection),
                    Toast.LENGTH_SHORT).show();
        }
        else{
            fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit();

            Tracker t = ((OnAirApp) getApplication()).getTracker(OnAirApp.TrackerName.APP_TRACKER);
            t.setScreenName(getResources().getString(menu.titleID[menuIndex]));
            t.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    public void replaceFragment(int menuIndex, String alias){
        fragmentManager.beginTransaction().replace(R.id.main_container, new HomeFragment()).commit();
    }

    private HashMap<String, String> getUserInfo(){
        return sessionApp.getUserDetails();
    }

    private String getMenuOrder() {
        return sessionApp.getMenuOrder();
    }

    /* HANDLE GOOGLE PLUS STATES */
    private void resolveSignInError() {
        // When the result has no resolution, nothing happens and the stored result stays.
        if (mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                // The outcome comes back through onActivityResult with RC_SIGN_IN.
                startIntentSenderForResult(mConnectionResult.getResolution().getIntentSender(),
                        RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mIntentInProgress = false;
                // Connecting again yields a fresh ConnectionResult through onConnectionFailed if
                // it fails again.
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (!mIntentInProgress) {
            // Store the ConnectionResult so that we can use it later when the user clicks
            // 'sign-in'.
            mConnectionResult = result;

            if (mSignInClicked) {
                // The user has already clicked 'sign-in' so we attempt to resolve all
                // errors until the user is signed in, or they cancel.
                resolveSignInError();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    private void logoutIntercom() {
    }

    /**
     * Always opens CustomPlayer with the content packed by ToolforBundle under "media", plus the
     * autostart flag.
     */
    public void handleNavigation(Content info, boolean autoStart) {
            Intent intent = new Intent(this, CustomPlayer.class);
            Bundle b = ToolforBundle.fromContent(info);
            intent.putExtra("media", b);
            intent.putExtra("shouldStart", autoStart);
            startActivity(intent);
    }

    public void handleNavigation(Content info, boolean autoStart, String content_type) {
        // "tv" and "tv_rewind" go to DetailTV, and every other type, null included, goes to
        // CustomPlayer. Both routes pass the type on as content_type.
        if("tv".equals(content_type) || "tv_rewind".equals(content_type)) {
            Intent intent = new Intent(this, DetailTV.class);
            Bundle b = ToolforBundle.fromContent(info);
            intent.putExtra("media", b);
            intent.putExtra("shouldStart", autoStart);
            intent.putExtra("content_type", content_type); // tv, tv_rewind

            // Only live TV gets livestream=true; rewind content opens DetailTV without it.
            if(content_type.equals("tv")){
                intent.putExtra("livestream", true);
            }

            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CustomPlayer.class);
            Bundle b = ToolforBundle.fromContent(info);
            intent.putExtra("media", b);
            intent.putExtra("shouldStart", autoStart);
            intent.putExtra("content_type", content_type);
            startActivity(intent);
        }
    }
    /**
     * POSTs the app name and version name to the check-version URL. The JSON reply's data.update
     * decides whether the update dialog blocks the screen.
     */
    private void versionChecker() {
        RequestQueue queue = MyVolley.getRequestQueue();

        StringRequest sr = new StringRequest(Request.Method.POST, CommonUrls.getCheckVersionURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String update = new JSONObject(response).getJSONObject("data").getString("update");
                    Log.d(TAG, "update: " + update);
                    // "0" means no update is needed; any other value shows the dialog.
                    if(!update.equals("0")) {
                        Point mDisplaySize = Utils.getDisplaySize(mContext);

                        final CustomDialog cd = new CustomDialog(mContext);
                        cd.initCD(
                                getResources().getString(R.string.msg_warning_title),
                                getResources().getString(R.string.version_old_update_please) + BuildConfig.VERSION_NAME,
                                mDisplaySize.x * 4 / 5,
                                mDisplaySize.y * 4 / 5,
                                true,
                                getResources().getString(R.string.url_update_version),
                                "Шинэчлэх"
                        );
                        // Back closes the whole activity and then the dialog. Returning true for
                        // every key keeps any other key from dismissing the dialog.
                        cd.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    finish(); //Хаана
                                    cd.dismiss();
                                }
                                return true;
                            }
                        });
                        cd.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showErrorDialog(mContext, "Уучлаарай, холболтын явцад алдаа гарлаа. \n Та дахин оролдож үзнэ үү..");
                    finish();
                }
            } }, new Response.ErrorListener() {
                // On a network failure only the error dialog appears; the activity stays open.
                @Override public void onErrorResponse(VolleyError error) {
                    Utils.showErrorDialog(mContext, "Уучлаарай, холболтын явцад сүлжээний алдаа гарлаа. \n Та дахин оролдож үзнэ үү..");
                }
            }) {
                // Sent as form fields app=android and version=<VERSION_NAME>, matching the
                // form-encoded Content-Type set in getHeaders.
                @Override protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    Log.d(TAG, "VERSION_NAME = " + BuildConfig.VERSION_NAME);
                    params.put("app", "android");
                    params.put("version", BuildConfig.VERSION_NAME);
                    return params;
                }

                @Override public Map<String, String> getHeaders() throws AuthFailureError{
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type","application/x-www-form-urlencoded");
                    return params;
                }
            };

            queue.add(sr);
        }

}
