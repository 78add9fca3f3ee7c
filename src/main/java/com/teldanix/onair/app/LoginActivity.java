/*
 * Signs a user in by one of three routes: a username and password form POST, Facebook, or Google.
 * Each route posts its credentials or token to its own server URL. A reply whose data object has
 * error "0" goes to createSessionApp, which stores the returned user in the session and opens
 * MainActivity. Each button press first shows the shared progress dialog, which createSessionApp
 * and most failure branches dismiss. Facebook and Google sign-in results come back through
 * onActivityResult: the Facebook callback manager receives every result, while a successful Google
 * resolution restarts the token fetch.
 */
package com.teldanix.onair.app;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.utilsonair.AlertDialogManager;
import com.teldanix.onair.utilsonair.CommonUrls;
import com.teldanix.onair.utilsonair.HttpHelpers;
import com.teldanix.onair.utilsonair.MyVolley;
import com.teldanix.onair.utilsonair.SessionManager;
import com.teldanix.onair.utilsonair.Typefaces;
import com.teldanix.onair.utilsonair.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Normal and social login activity
 * */
public class LoginActivity extends Activity implements View.OnClickListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "LoginActivity";

	/**
	 * Holds this activity and serves as the context for dialogs, toasts, typefaces and the Google
	 * token call, including from inner callbacks.
	 */
	Activity mContext;
	private static String FONT_MAC_HELIOS = "fonts/mak_helios.ttf";
	
	/**
	 * Evaluated once when the class loads, so the activity keeps whatever URL CommonUrls returned
	 * at that moment.
	 */
	private static String LOGIN_REQUEST_URL	= CommonUrls.getMobileLoginURL();
	private static String KEY_SUCCESS = "success";
	/**
	 * Key of the user object inside the "data" object of every login reply.
	 */
	private static String KEY_USER = "user";
	
	/**
	 * Of these keys, createSessionApp reads id, name, email, login_service and token from the
	 * server's user object. Each login reply handler first writes login_service into that object
	 * from the reply's "tag".
	 */
	private static String PREF_ID = "id";
    private static String PREF_NAME = "name";
    private static String PREF_EMAIL = "email";
    private static String PREF_TOKEN = "token";
    private static String PREF_FOREIGN = "foreign";
    private static String PREF_IS_NEW = "is_new_user";
    private static String PREF_PAYMENT = "payment_status";
    private static String PREF_SERVICE = "login_service";
    private static String LOGIN_BY_INTERNAL = "internal";
    private static String LOGIN_BY_FACEBOOK = "facebook";
    private static String LOGIN_BY_GOOGLE = "google";


	
    // UI references.
    private EditText txtUsername;
    private EditText txtPassword;
    private CheckBox remember;
    private Button btnLogin;
    private Button btnFB;
    private Button btnGPlus;
    private ImageView imgBanner;
    private AlertDialogManager alert;
    /**
     * The one progress dialog shared by all three login routes. onClick shows it, and each route's
     * failure or success path is responsible for dismissing it.
     */
    private ProgressDialog pDialogConnection;

    // Facebook Callback registration
    private CallbackManager callbackManager;
    /**
     * Facebook read permissions requested by the FB button; the Graph callback later reads the
     * "email" field, which depends on the email permission being granted.
     */
    private List<String> permissionNeeds;

    // Session Manager Class
    private SessionManager sessionApp;
    

    // ===========================================================
    // Google+ Sign In
    // ===========================================================
    private static final int RC_SIGN_IN = 0;
 
    // Google client to interact with Google API
    private GoogleApiClient mGoogleApiClient;
    
	/**
	 * True while a Google connection-failure resolution screen is open, so onConnectionFailed does
	 * not start a second one on top of it.
	 */
	private boolean mIsResolving = false;

	/**
	 * Set only when the user taps the Google button. Connection failures that arrive while it is
	 * false just dismiss the dialog and show no resolution screen.
	 */
	private boolean mShouldResolve = false;
	
    /**
     * Request code for the Google resolution screen; onActivityResult matches on it to restart the
     * token fetch.
     */
    private static final int REQ_SIGN_IN_REQUIRED = 55664;
    private GetIdTokenTask gpToken = null;
    /**
     * Google account name saved in onConnected and reused by onActivityResult when a token fetch
     * has to be retried after a resolution.
     */
    private String mAccountName;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView runs inside initializeWindow,
		// or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContext = this;
		
		// Create callback manager for Facebook Login
		callbackManager = CallbackManager.Factory.create();
		// Fixed-size list from Arrays.asList; it is only passed to the Facebook login call and
		// never modified.
		permissionNeeds = Arrays.asList("public_profile", "email");
		
		initializeWindow();
		// Must run after initializeWindow because it sets listeners and text on the views that
		// initializeWindow looks up.
		initializeApp();
		
		// ALERT initialize
		alert = new AlertDialogManager(mContext);
		// Progress Dialog
		pDialogConnection = new ProgressDialog(mContext);
		// The Facebook callback registered in initializeApp uses alert and pDialogConnection. That
		// works only because the callback cannot fire before these assignments complete.
		pDialogConnection.setTitle("Connecting..");

    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
    
    private void initializeWindow() {
		setContentView(R.layout.activity_login);
		
		txtUsername = (EditText) findViewById(R.id.login_username);
		txtPassword = (EditText) findViewById(R.id.login_password);
		//Using the PasswordTransformationMethod to Mask the Password
		AsteriskPasswordTransformationMethod passwordMask = new AsteriskPasswordTransformationMethod();
		// Every character of the password field is displayed as '*'; see
		// AsteriskPasswordTransformationMethod below.
		txtPassword.setTransformationMethod(passwordMask);
		
		TextView txtCopyRight = (TextView) findViewById(R.id.copy_right);
		txtCopyRight.setTypeface(Typefaces.get(mContext, FONT_MAC_HELIOS));
		
		remember = (CheckBox) findViewById(R.id.rememberCheck);
		remember.setTypeface(Typefaces.get(mContext, FONT_MAC_HELIOS));
		remember.setTextSize(18f);
		
		btnLogin = (Button) findViewById(R.id.login_btn);
		btnFB = (Button) findViewById(R.id.login_with_fb);
		btnGPlus = (Button) findViewById(R.id.login_with_gplus);
		
		// Set fonts
		txtUsername.setTypeface(Typefaces.get(mContext, FONT_MAC_HELIOS));
		txtPassword.setTypeface(Typefaces.get(mContext, FONT_MAC_HELIOS));
		btnFB.setTypeface(Typefaces.get(mContext, FONT_MAC_HELIOS));
		btnGPlus.setTypeface(Typefaces.get(mContext, FONT_MAC_HELIOS));
		btnLogin.setTypeface(Typefaces.get(mContext, FONT_MAC_HELIOS));

    }
    
    private void initializeApp(){
		// Session Initialize
		sessionApp = OnAirApp.getSessionApp(this);
		
		// check and display if user was "rememberMe"
		if(sessionApp.getIsRememberUsername()){
			HashMap<String, String> temp = sessionApp.getUserDetails();
			// The username is prefilled only when the stored login service equals this exact
			// literal. That value comes from the server's "tag", which the reply handlers copy
			// into login_service.
			if(temp.get("login_service").equals("internal_login")) {
				txtUsername.setText(temp.get("name"));
			}
		}
    	
		// Button listeners
		btnLogin.setOnClickListener(this);
		btnFB.setOnClickListener(this);
		btnGPlus.setOnClickListener(this);
		
		// ============  Google Login  ========================================
		// Initializing google plus api client
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		        .addConnectionCallbacks(this)
		        .addOnConnectionFailedListener(this).addApi(Plus.API)
		        .addScope(new Scope("https://www.googleapis.com/auth/plus.login")).build();
 
		// ========= Facebook Login ================================
		// Add a callback to the Loginbutton
		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult> () {
				// Runs after onActivityResult hands the Facebook result to callbackManager. It
				// fetches the user's profile and then passes it, together with the access token,
				// to apiFacebookLogin.
				@Override
				public void onSuccess(final LoginResult loginResult) {
	                if (AccessToken.getCurrentAccessToken() != null) {
	                  Log.d(TAG, "fb token received");
	                  GraphRequest request = GraphRequest.newMeRequest(
	                		AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
	    	                	@Override
	    	                	public void onCompleted(JSONObject object, GraphResponse response) {
	    	                		// Reads the body from the GraphResponse rather than the object
	    	                		// parameter. On a Graph error this is null and the method
	    	                		// returns without leaving the progress dialog.
	    	                		JSONObject json = response.getJSONObject();
	    	                        if (json != null) {
	    	                            try {
		    	                            // Each getString throws JSONException if the field is
		    	                            // absent, for example when email was not granted. In
		    	                            // that case only the stack trace is printed and the
		    	                            // server login is skipped.
		    	                            String uid = json.getString("id");
		    	                            String f_name = json.getString("first_name");
		    	                            String l_name = json.getString("last_name");
		    	                            String email = json.getString("email");
		    	                            String gender = json.getString("gender");
		    	                            // The token is taken from the LoginResult that started
		    	                            // this chain, not from the Graph response.
		    	                            String token = loginResult.getAccessToken().getToken();	
		    	                            
		    	                            // SignIn into OnAir
		    	                            apiFacebookLogin(uid, token, f_name, l_name, email, gender);
	    	                            } 
	    	                            catch (JSONException e) {
	    	                                e.printStackTrace();
	    	                            }
	    	                        }
	
	    	                	}
	    	                });
	
	                  Bundle parameters = new Bundle();
	                  // Lists the Graph fields that the callback above reads; a field left out
	                  // here would make its getString throw.
	                  parameters.putString("fields", "id, first_name, last_name,  email, gender");
	                  request.setParameters(parameters);
	                  request.executeAsync();
				  }
				}

				@Override
				public void onCancel() {
					Log.d("CANCELED","FB login canceled");
					// A cancelled or failed Facebook login leaves no request in flight, so the
					// dialog opened in onClick is closed here.
					pDialogConnection.dismiss();
				}
	
				@Override
				public void onError(final FacebookException e) {
					Log.d("ERROR", "FB login error");
					pDialogConnection.dismiss();
				}
			});
    }

    @Override
	public void onClick(View v) {
    	// With no connection, only a toast is shown and the dialog is never opened, so no branch
    	// below has to close it.
    	if ( !HttpHelpers.isInternetAvailable() ) {
    	    Utils.showToast(mContext, R.string.msg_no_internet_connection);
    	}
    	else {
    		// show progress dialog
    		pDialogConnection.setMessage("Load connection to OnAir Cloud by " + v.getContentDescription() );
    		// The clicked view's content description names the service in the dialog message. The
    		// dialog is shown before branching, so each branch must dismiss it on failure.
    		pDialogConnection.show();
    		
    		// If LOGIN button is selected
    		if (v == btnLogin) {
    			// get user inputs
    			final String username = txtUsername.getText().toString().trim();
    			// Both fields are trimmed, so input made only of spaces counts as empty and fails
    			// the length check below.
    			String password = txtPassword.getText().toString().trim();

    			// check data
    			if (username.length() > 0 && password.length() > 0){	
    		        // Instantiate the RequestQueue.
    	        	RequestQueue queue = MyVolley.getRequestQueue();
    				// The pair goes in the form body of a POST, so no URL or log shows the password.
    				JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, LOGIN_REQUEST_URL,
							    				String.format("username=%s&password=%s", Uri.encode(username), Uri.encode(password))
							                    , new Response.Listener<JSONObject>() {
							                        @Override
							                        public void onResponse(JSONObject response) {
							                            Log.d("LoginActivity", response.toString());
							                            try {
							                            	// Expected reply shape: {"data": {"tag", "success",
							                            	// "error", "user", "error_msg"}}. A missing key
							                            	// throws JSONException and lands in the catch below.
							                            	JSONObject data = response.getJSONObject("data");
							                            	String tag = data.getString("tag");
							                            	String success = data.getString("success");
            
							                            	// The server signals success with the string "0",
							                            	// which is compared as text rather than parsed as a
							                            	// number.
							                            	if (data.getString("error").equals("0")){
								                            	// user err 0 => user exists and logged in
								                        		// put tag into user details
								                            	JSONObject user = data.getJSONObject(KEY_USER);
								                            	// Writing the tag into the user object lets
								                            	// createSessionApp read the login service from the
								                            	// same JSON as the other fields.
								                            	user.put(PREF_SERVICE, tag);
								                            	
								                            	// store to Session App
								                            	createSessionApp(user);
    
							                            	}
							                            	else{
								                     			// Covers any non-"0" error, such as a wrong
								                     			// password, and leaves the user on the form to
								                     			// retry.
								                     			alert.showAlertDialog(getString(R.string.login_error_title), getString(R.string.login_not_match), false);
								                     			// dismiss progress dialog
								                     			pDialogConnection.dismiss();

							                            	}
								
								                        } catch (JSONException e) {
								                        	// A malformed reply only dismisses the dialog and
								                        	// shows no alert to the user.
								                        	Log.i("LoginActivity", ">>>>>>>>>>>>>>>EXCEPTION<<<<<<<<<<<<<");
								                        	pDialogConnection.dismiss();
								                            e.printStackTrace();
								                        }
							                        }
							                    }, new Response.ErrorListener() {
							                        @Override
							                        public void onErrorResponse(VolleyError error) {
							                        	// Volley errors include timeouts, no response and
							                        	// HTTP error statuses; all of them show the same
							                        	// generic alert.
							                        	pDialogConnection.dismiss();
							                            error.printStackTrace();
							                         	alert.showAlertDialog(getString(R.string.msg_error_title), getString(R.string.msg_404), false);
							                        }
							                    }) {
							                        @Override
							                        public HashMap<String, String> getParams() {
							                            HashMap<String, String> params = new HashMap<String, String>();
							                            params.put("custom_header1", "123");
							                            params.put("custom_header2", "456");
							                            return params;
							                        }

							                        @Override
							                        public String getBodyContentType() {
							                            // Declares the body as form-encoded to match the
							                            // Uri-encoded username=...&password=... string
							                            // passed to the constructor.
							                            return "application/x-www-form-urlencoded";
							                        }
							                    };

			// Add the request to the RequestQueue.
			queue.add(jsonObjReq);
    			}
    			else {
	     			// Reached when either trimmed field is empty; no request is sent.
	     			alert.showAlertDialog(getString(R.string.msg_error_title), getString(R.string.login_empty_field), false);
	     			// dismiss progress dialog
	     			pDialogConnection.dismiss();
    			}
    		}

    		// If FACEBOOK button is selected
    		if (v == btnFB) {
				// request for default permissions
    			LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
	    	}
	    	
    		//============== If GOOGLE+ button is selected
	    	if (v == btnGPlus) {
	    		// SIGNIN with Google+ account
	    		onGoogleSignInClicked();
    		}
    	}

	}
    

    /**
     * Activity Result.
     */
    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Receives results from both the Facebook login screen and the Google resolution screen.
      Log.d(TAG, "onActivityResult: resultCode = " + resultCode + "requestCode = " + requestCode);
      super.onActivityResult(requestCode, resultCode, data);
      // Every result is forwarded to the Facebook callback manager, which fires onSuccess,
      // onCancel or onError when the result is its own.
      callbackManager.onActivityResult(requestCode, resultCode, data);
      
      // Only a successful Google resolution restarts the token fetch; a cancelled one does nothing
      // here, and the progress dialog stays open.
      if (requestCode == REQ_SIGN_IN_REQUIRED && resultCode == RESULT_OK) {
          // We had to sign in - now we can finish off the token request.
          new GetIdTokenTask().execute(mAccountName);
      }
    }
 
    /**
     * Send FACEBOOK token-id to OnAir API for login.
     */
    private void apiFacebookLogin(final String id,
    		                final String auth_token,
    		                final String firstName, 
    		                final String lastName,
    		                final String email,
    		                final String gender) {
    	
        // Posts the Facebook profile and token to the Facebook login URL. The reply is handled
        // like the password login, except that parse errors also show an error dialog.
        RequestQueue queue = MyVolley.getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, CommonUrls.getFacebookLoginURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                        	// StringRequest delivers raw text, so the reply is parsed here;
                        	// invalid JSON or a missing key is caught by the broad catch below.
                        	JSONObject data = new JSONObject(response).getJSONObject("data");
                        	String tag = data.getString("tag");
                        	String success = data.getString("success");

                        	if (data.getString("error").equals("0")){
                            	// user err 0 => user exists and logged in
                        		// put tag into user details
                            	JSONObject user = data.getJSONObject(KEY_USER);
                            	user.put(PREF_SERVICE, tag);
                            	
                            	// store to Session App
                            	createSessionApp(user);

                        	}
                        	else{
                     			// The server's error_msg is appended to the alert. This branch
                     			// does not dismiss the progress dialog.
                     			alert.showAlertDialog("Login by FB account", "OnAir рүү FB account-аар холбогдох үед алдаа гарлаа. \n" 
                     													   + data.getString("error_msg"), true);
                        	}
                        	
                        } catch (Exception e) {
                                  e.printStackTrace();
                                  pDialogConnection.dismiss();
                                  // Catches JSONException and any other exception raised while
                                  // handling the reply, and shows a generic error dialog.
                                  Utils.showErrorDialog(mContext, "Уучлаарай, холболтын явцад алдаа гарлаа. \n Та дахин оролдож үзнэ үү..");
                        }
                    }
                }, 
         
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    	// The dialog is dismissed before the error dialog is shown, so the two
                    	// never stack.
                    	pDialogConnection.dismiss();
                        // error
                        Utils.showErrorDialog(mContext, "Уучлаарай, холболтын явцад сүлжээний алдаа гарлаа. \n Та дахин оролдож үзнэ үү..");

                        String responseBody = "";
                        try {
                            // With no HTTP response, such as a timeout, networkResponse is null.
                            // The dereference then throws into the empty catch and an empty body
                            // is logged.
                            responseBody = new String( error.networkResponse.data, "UTF-8" );
                        } catch (Exception ex) { }
                        
                        Log.d(TAG, responseBody + "");
                    }
                }
        
                ) {
                    @Override
                    protected Map<String, String> getParams()
                    {
                        Map<String, String>  params = new HashMap<String, String>();
                        // The Facebook email is sent as the server's username field, alongside the
                        // name, gender and access token.
                        params.put("lastname", lastName);
                        params.put("firstname", firstName);
                        params.put("username", email);
                        params.put("gender", gender);
                        params.put("auth_token", auth_token);
                        
                        return params;
                    }
                    
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError 
                    { 
                    	Map<String, String> params = new HashMap<String, String>(); 
                    	// Sets the content type as a header so the server parses the params as a
                    	// form.
                    	params.put("Content-Type", "application/x-www-form-urlencoded");
                    	return params; 
                    }
        };
     
        // Adding request to volley request queue
        queue.add(sr);
  }
    
    /**
     * Send GOOGLE+ token-id to OnAir API for login.
     */
    private void apiGoogleLogin(final String auth_token) {
    	
        // Same flow as apiFacebookLogin, but posts only the Google OAuth token to the Google login
        // URL; the server derives the user from that token.
        RequestQueue queue = MyVolley.getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, CommonUrls.getGoogleLoginURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                        	// Same reply shape as the other two routes; the success check and user
                        	// extraction match them line for line.
                        	JSONObject data = new JSONObject(response).getJSONObject("data");
                        	String tag = data.getString("tag");
                        	String success = data.getString("success");

                        	if (data.getString("error").equals("0")){
                            	// user err 0 => user exists and logged in
                        		// put tag into user details
                            	JSONObject user = data.getJSONObject(KEY_USER);
                            	user.put(PREF_SERVICE, tag);
                            	
                            	// store to Session App
                            	createSessionApp(user);

                        	}
                        	else{
                     			// The server's error_msg is shown with the same alert text as the
                     			// Facebook route, and the progress dialog is not dismissed here.
                     			alert.showAlertDialog("Login by FB account", "OnAir рүү FB account-аар холбогдох үед алдаа гарлаа. \n" 
                     													   + data.getString("error_msg"), true);
                        	}
                        	
                        } catch (Exception e) {
                                  e.printStackTrace();
                                  pDialogConnection.dismiss();
                                  Utils.showErrorDialog(mContext, "Уучлаарай, холболтын явцад алдаа гарлаа. \n Та дахин оролдож үзнэ үү..");
                        }
                    }
                }, 
         
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    	pDialogConnection.dismiss();
                        // error
                        Utils.showErrorDialog(mContext, "Уучлаарай, холболтын явцад сүлжээний алдаа гарлаа. \n Та дахин оролдож үзнэ үү..");

                        String responseBody = "";
                        try {
                            // A missing networkResponse throws inside this try, so responseBody
                            // stays empty.
                            responseBody = new String( error.networkResponse.data, "UTF-8" );
                        } catch (Exception ex) { }
                        
                        Log.d(TAG, responseBody + "");
                    }
                }
        
                ) {
                    @Override
                    protected Map<String, String> getParams()
                    {
                        Map<String, String>  params = new HashMap<String, String>();
                        // The token is the only field sent on this route.
                        params.put("auth_token", auth_token);
                        
                        return params;
                    }
                    
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError 
                    { 
                    	Map<String, String> params = new HashMap<String, String>(); 
                    	params.put("Content-Type", "application/x-www-form-urlencoded");
                    	return params; 
                    }
        };
     
        // Adding request to volley request queue
        queue.add(sr);
  }


    /**
     * After login user, user's details is stored in SessionManager
     * and redirect to next activity.
     * @param jsonObject - an object with user details
     */
    private void createSessionApp(JSONObject jsonObject) {
    	// Built before the try, but MainActivity is started only if every session field reads
    	// successfully.
    	Intent i = new Intent(mContext, MainActivity.class);

    	// getString throws if any of the five keys is missing, in which case nothing is stored and
    	// the error dialog is shown instead.
    	try {
        	// Store login details in the session
        	sessionApp.createLoginSession(jsonObject.getString(PREF_ID), 
										  jsonObject.getString(PREF_NAME), 
										  jsonObject.getString(PREF_EMAIL), 
										  jsonObject.getString(PREF_SERVICE), 
										  jsonObject.getString(PREF_TOKEN));
    		
    		// dismiss progress dialog
    		pDialogConnection.dismiss();
        	
        	// if remember me checked, then mark session data
    		if (remember.isChecked()) 
    			sessionApp.setRememberUserName(true);
    		
        	// finish this activity, if user is successfully logged in
    		finish();
        	// finish() only schedules teardown, so starting MainActivity afterwards still works.
        	// Because this activity is removed, pressing back from MainActivity does not return to
        	// the login form.
        	startActivity(i);
			
		} catch (JSONException e) {
			// dismiss progress dialog
    		pDialogConnection.dismiss();
    		
	        // error
            Utils.showErrorDialog(mContext, "Уучлаарай, холболтын явцад серверийн алдаа гарлаа. \n Та дахин оролдож үзнэ үү..");
			e.printStackTrace();
		}
    }
 
    // =========================================================
    // ===============   Google+ Login integration  ============
    // =========================================================
    /** called if connecting to the Google+ API fails */
    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        // Called both for failures after a button tap and for any failure while mShouldResolve is
        // false.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        
        // Opens a resolution screen only when the user asked to sign in and none is already open;
        // every other case just closes the dialog.
        if (!mIsResolving && mShouldResolve) {
            if (connectionResult.hasResolution()) {
                try {
                    // The result comes back to onActivityResult under REQ_SIGN_IN_REQUIRED.
                    connectionResult.startResolutionForResult(this, REQ_SIGN_IN_REQUIRED);
                    mIsResolving = true;
                } catch (final IntentSender.SendIntentException e) {
                    Log.e(TAG, "Could not resolve ConnectionResult.", e);
                    // If the resolution intent cannot be sent, the flag is cleared and the client
                    // reconnects, which can call back into this method.
                    mIsResolving = false;
                    mGoogleApiClient.connect();
                }
            } else {
                // could not resolve the connection result, show the user an
                // error dialog
            	alert.showAlertDialog("Уучлаарай", "Google+ аккаунтаар нэвтрэх үед алдаа гарлаа. Алдааны мэдээлэл: " + 
            										connectionResult, false);
                Log.d(TAG, "Connection error: " + connectionResult);
     			pDialogConnection.dismiss();
            }
        } else {
        	// Reached for failures with no user request pending or while a resolution is already
        	// showing.
        	pDialogConnection.dismiss();
        }
    }
 
    /** called if Google+ API is connected */
    @Override
    public void onConnected(final Bundle arg0) {
        // Clearing the flag means a later disconnect-and-fail does not reopen a resolution screen
        // without a new tap.
        mShouldResolve = false;
        Log.d(TAG, "show signed in UI");
 
        // Get user's information
        if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            String personName = currentPerson.getDisplayName();
            String personPhotoUrl = currentPerson.getImage().getUrl();
            String personGooglePlusProfile = currentPerson.getUrl();
            String about = currentPerson.getAboutMe();
            String personEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
            Log.d(TAG, "personEmail: " + personEmail);
            
          }

          Log.d(TAG, "G+ is connected and getToken()");
          // The account name is saved so onActivityResult can retry the token fetch with it.
          mAccountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
          // GoogleAuthUtil.getToken blocks, so the token is fetched on the AsyncTask's background
          // thread.
          new GetIdTokenTask().execute(mAccountName);
    }
 
    @Override
    public void onConnectionSuspended(final int i) {
    	Log.d(TAG, "onConnectionSuspended: i = " + i);
    }
 
    /**
     * Sign-in into google
     * */
    private void onGoogleSignInClicked() {
    	// Marks this connection attempt as user-initiated, so onConnectionFailed may show a
    	// resolution screen for it.
    	mShouldResolve = true;
        Log.d(TAG, "G+ is connecting");
        mGoogleApiClient.connect();
    }
    
    /**
     * Fetches a Google OAuth token for an account name off the main thread, then passes it to
     * apiGoogleLogin, or shows a toast if the fetch fails.
     */
    private class GetIdTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
          // Only the first argument is used; a null account name makes the Account constructor
          // throw.
          String accountName = params[0];
          Account account = new Account(accountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
          // The "oauth2:" prefix followed by space-separated scopes is the GoogleAuthUtil format
          // for requesting an access token.
          String scopes = "oauth2:profile email";
          String token = null;

          try {
              // Both exception types below are only logged, so token stays null and onPostExecute
              // takes the failure branch.
              token = GoogleAuthUtil.getToken(mContext, account, scopes);
          } catch (final IOException e) {
            Log.e(TAG, "Error retrieving ID token.", e);
          } catch (final GoogleAuthException e) {
            Log.e(TAG, "Error retrieving ID token.", e);
          }
          return token;
        }

        @Override
        protected void onPostExecute(final String token) {
    		// A null token means the fetch failed; the server is contacted only with a real token.
    		if (token != null) {  
    		    Log.d(TAG, "success: token received");
    		    apiGoogleLogin(token);
    		}
    		else{
    			Utils.showToast(mContext, "G+ login successfull. But could not get Token. Please try again.");
    			pDialogConnection.dismiss();
    		}
        }
        
        @Override
        protected void onCancelled() {
        	// If the task is cancelled, onPostExecute does not run, so the dialog is dismissed
        	// here instead.
        	pDialogConnection.dismiss();
        }
    }
    
    /*
	 * For making a Password field Masked inside a transformation method
	 */
	public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
	    /**
	     * Android calls this with the field's text; the returned wrapper decides how each
	     * character is drawn.
	     */
	    @Override 
	    public CharSequence getTransformation(CharSequence source, View view) { 
	        return new PasswordCharSequence(source); 
	    } 

	    /**
	     * Keeps the same length as the real text, so the cursor and selection still line up with
	     * the input.
	     */
	    private class PasswordCharSequence implements CharSequence { 
	        private CharSequence mSource;

	        public PasswordCharSequence (CharSequence source) {
	            mSource = source; // Store char sequence 
	        }

	        public char charAt (int index) {
	            // Every index returns '*' whatever the source character is, so the field shows
	            // only asterisks.
	            return '*'; // This is the important part 
	        }

	        public int length() {
	            // Delegates to the source so the number of asterisks tracks the typed length, for
	            // example five for "abcde".
	            return mSource.length(); // Return default 
	        }

	        public CharSequence subSequence (int start, int end) {
	            // Returns the slice of the source text itself rather than masked characters.
	            return mSource.subSequence(start, end);  // Return default 
	        } 
	    } 
	}
    
}
