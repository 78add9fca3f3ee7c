/*
 * Splash screen that decides whether the app opens the main screen or the login screen. It shows a
 * progress dialog and two looping animations, then calls check only if the network is up. check
 * either goes straight to login or posts the stored session value to the status endpoint and
 * compares the returned token with it. go dismisses the dialog, finishes this activity and opens
 * MainActivity on a match, or LoginActivity otherwise. A network error or an unparseable reply
 * leaves this screen up with the retry button visible, and a click on that button reruns the
 * connectivity test and check.
 */
package com.teldanix.onair.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calromex.onair.cloud.app.BuildConfig;
import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.utilsonair.AlertDialogManager;
import com.teldanix.onair.utilsonair.CommonUrls;
import com.teldanix.onair.utilsonair.HttpHelpers;
import com.teldanix.onair.utilsonair.MyVolley;
import com.teldanix.onair.utilsonair.SessionManager;
import com.teldanix.onair.utilsonair.Typefaces;
import com.teldanix.onair.utilsonair.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartActivity extends Activity {
    private static String FONT_MAC_HELIOS = "fonts/mak_helios.ttf";
    private static String CHECK_STATUS_URL = CommonUrls.getCheckStatusURL();
    private Context mContext;
    private SessionManager sessionApp;
    private TextView welcome_msg;
    private AlertDialogManager alert;
    private Button try_again;
    private ImageView image;
    /**
     * Created once in onCreate and shown again by the retry button. Each path out of check
     * dismisses it, either through go or in one of the error handlers.
     */
    private ProgressDialog pDialogConnection;
    private static String TAG = "StartActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mContext = this;
        sessionApp = new SessionManager(this);
        alert = new AlertDialogManager(mContext);
        pDialogConnection = new ProgressDialog(mContext);
        pDialogConnection.setMessage("Checking connection to OnAir Cloud");
        pDialogConnection.show();
        Log.d(TAG, BuildConfig.VERSION_NAME);
        // Must run before the branch below, because both branches and the request callbacks in
        // check use try_again, which setViews assigns.
        setViews();
        // With no connection, no request is sent at all. The user must press try_again, which
        // repeats this same test.
        if(!HttpHelpers.isInternetAvailable())
        {
            pDialogConnection.dismiss();
            Utils.showToast(mContext, R.string.msg_no_internet_connection);
            try_again.setVisibility(View.VISIBLE);
        }
        else
        {
            check();
        }

    }

    /**
     * Binds the views and applies the Typefaces font to the three text views. It starts two
     * animations that loop by restarting themselves: each onAnimationEnd loads a fresh copy of the
     * same animation resource, reattaches the same listener and starts it, so the fade and the
     * wave scale repeat without end.
     */
    private void setViews()
    {
        welcome_msg  = (TextView) findViewById(R.id.welcome_msg);
        welcome_msg.setTypeface(Typefaces.get(mContext,FONT_MAC_HELIOS));
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade);
                // Passing this reattaches the listener to the new copy; without it the animation
                // would play only twice.
                anim.setAnimationListener(this);
                welcome_msg.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        welcome_msg.startAnimation(anim);

        image = (ImageView)findViewById(R.id.test_img);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.wave_scale);
        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.wave_scale);
                anim.setAnimationListener(this);
                image.startAnimation(anim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        image.startAnimation(anim2);

        TextView copyRight = (TextView) findViewById(R.id.copy_right);
        copyRight.setTypeface(Typefaces.get(mContext,FONT_MAC_HELIOS));

        try_again = (Button)findViewById(R.id.try_again);
        try_again.setTypeface(Typefaces.get(mContext,FONT_MAC_HELIOS));
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!HttpHelpers.isInternetAvailable())
                {
                    Utils.showToast(mContext, R.string.msg_no_internet_connection);
                    // The button is made visible only when it is INVISIBLE; a GONE or already
                    // visible button is left as it is.
                    if(try_again.getVisibility()==View.INVISIBLE)
                    {
                        try_again.setVisibility(View.VISIBLE);
                    }

                }
                else
                {
                    // The dialog is shown again because the earlier attempt dismissed it, either
                    // in onCreate, in go or in an error handler.
                    pDialogConnection.show();
                    check();

                }
            }
        });
    }


    /**
     * The session's "password" entry is used as a token. The literal string "false" means nothing
     * is stored, so login opens without any request. Otherwise the token is posted with type
     * "login", and the main screen opens only when data.error is "0" and data.status.token equals
     * the stored value.
     */
    private void check()
    {

        if(sessionApp.getUserDetails().get("password").equals("false"))
        {
                go(true);
        }
        else
        {

            RequestQueue queue = MyVolley.getRequestQueue();
            StringRequest sr = new StringRequest(Request.Method.POST,CommonUrls.getCheckStatusURL(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try
                    {
                        JSONObject jObject = new JSONObject(response);
                        JSONObject childJSONObject = jObject.getJSONObject("data");


                        String tag= childJSONObject.getString("tag");
                        String success = childJSONObject.getString("success");
                        String error = childJSONObject.getString("error");
                        // Any error value other than "0", and any token that differs from the
                        // stored one, send the user to login rather than back to this screen.
                        if(error.equals("0"))
                        {
                            JSONObject statusObject= childJSONObject.getJSONObject("status");
                            String token = statusObject.getString("token");
                           Log.d(TAG,"getStatus: token received");
                           if(token.equals(sessionApp.getUserDetails().get("password")))
                           {
                               go(false);
                           }
                           else
                           {
                               go(true);
                           }

                        }
                        else
                        {
                            go(true);
                        }
                    }

                    catch (Exception e )
                    {
                        // A malformed reply keeps this screen open with the error dialog and
                        // reveals the retry button, as a network failure does.
                        e.printStackTrace();
                        pDialogConnection.dismiss();
                        Utils.showErrorDialog(mContext, "Уучлаарай, холболтын явцад алдаа гарлаа. \n Та дахин оролдож үзнэ үү..");
                        try_again.setVisibility(View.VISIBLE);
                    }


                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures dismiss the dialog and show an error dialog. The
                    // user stays here until try_again leads to a successful check.
                    pDialogConnection.dismiss();
                    Utils.showErrorDialog(mContext, "Уучлаарай, холболтын явцад сүлжээний алдаа гарлаа. \n Та дахин оролдож үзнэ үү..");
                    if(try_again.getVisibility()==View.INVISIBLE)
                    {
                        try_again.setVisibility(View.VISIBLE);
                    }
                }

            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", "login");
                    params.put("token",sessionApp.getUserDetails().get("password"));

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type","application/x-www-form-urlencoded");

                    return params;
                }
            };
            queue.add(sr);
        }

    }

    /**
     * The dialog is dismissed before finish so that it is not leaked with the destroyed window.
     * Because this activity finishes, pressing back on the next screen does not return to the
     * splash.
     */
    private void go(boolean shouldLogin)
    {
        pDialogConnection.dismiss();
        Intent i;
        if(shouldLogin)
        {
            i = new Intent(mContext, LoginActivity.class);
        }
        else
        {
            i = new Intent(mContext, MainActivity.class);
        }


        finish();
        mContext.startActivity(i);
    }


}
