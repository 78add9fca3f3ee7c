/*
 * Stores the logged-in user's session as string values in a SecurePreferences file and reads them
 * back. The createLoginSession overloads chain so each wider one first stores everything the
 * narrower one does; the getters turn stored strings into a user map, a menu order and login and
 * remember flags; logoutUser and logoutAndExit remove values in two different scopes.
 */
package com.teldanix.onair.utilsonair;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teldanix.onair.app.LoginActivity;

import java.util.HashMap;

public class SessionManager {

	private SecurePreferences sPrefs;

	// Preferences file name
	private static final String PREF_NAME = "TeldaNixOnAirCloud";

	// Keys
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String KEY_ID = "id";
	public static final String KEY_USER_NAME = "name";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_MENU_ORDER = "menu_order";
	public static final String KEY_LOGIN_SERVICE = "login_service";
	/**
	 * The user's auth token is stored under the key password; ContentManager sends the value from
	 * this key as its token.
	 */
	public static final String KEY_USER_TOKEN = "password";
	public static final String KEY_PAYMENT = "payment_status";
	/**
	 * Read by getUserDetails, but no method in this class writes it.
	 */
	public static final String KEY_WOWZA_TOKEN = "token";
	public static final String KEY_FOREIGN = "foreign";

	private static final String KEY_REMEMBER_USERNAME = "remember_username";

	private Context _context;

	// Constructor
	public SessionManager(Context context) {
		this._context = context;
		this.sPrefs = new SecurePreferences(_context, PREF_NAME,
				"SECURE_PREFS_KEY_PLACEHOLDER", true);

	}

	public void createLoginSession(String id, String name, String email) {
		sPrefs.put(IS_LOGIN, "true");
		sPrefs.put(KEY_ID, id);
		sPrefs.put(KEY_USER_NAME, name);
		sPrefs.put(KEY_EMAIL, email);
		// Every login resets the menu order to 123 and remember-username to no, overwriting
		// earlier choices.
		sPrefs.put(KEY_MENU_ORDER, "123");
		sPrefs.put(KEY_REMEMBER_USERNAME, "no");
	}

	public void createLoginSession(String id, String name, String email,
			String service, String password) {
		this.createLoginSession(id, name, email);
		sPrefs.put(KEY_LOGIN_SERVICE, service);
		sPrefs.put(KEY_USER_TOKEN, password);
	}

	public void createLoginSession(String id, String name, String email,
			String service, String password, String payment, String foreign) {
		this.createLoginSession(id, name, email, service, password);
		// Payment and foreign are stored but not included in the map getUserDetails returns.
		sPrefs.put(KEY_PAYMENT, payment);
		sPrefs.put(KEY_FOREIGN, foreign);
	}

	/**
	 * 
	 * @return user details
	 */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();

		// user id
		user.put(KEY_ID, sPrefs.getString(KEY_ID));

		// user name
		user.put(KEY_USER_NAME, sPrefs.getString(KEY_USER_NAME));

		// user email id
		user.put(KEY_EMAIL, sPrefs.getString(KEY_EMAIL));

		// menu order
		user.put(KEY_MENU_ORDER, sPrefs.getString(KEY_MENU_ORDER));

		// login service
		user.put(KEY_LOGIN_SERVICE, sPrefs.getString(KEY_LOGIN_SERVICE));

		// user auth token
		user.put(KEY_USER_TOKEN, sPrefs.getString(KEY_USER_TOKEN));

		// user wowza AuthTokon
		user.put(KEY_WOWZA_TOKEN, sPrefs.getString(KEY_WOWZA_TOKEN));

		// return user
		return user;
	}

	public String getMenuOrder() {

		String order = "123";
		// A missing value or the text false falls back to the default 123.
		if (sPrefs.getString(KEY_MENU_ORDER) != null
				&& !sPrefs.getString(KEY_MENU_ORDER).equals("false"))
			order = sPrefs.getString(KEY_MENU_ORDER);

		return order;
	}

	public void setMenuOrder(String order) {
		sPrefs.put(KEY_MENU_ORDER, order);
	}

	public String getIsLogin() {
		return sPrefs.getString(IS_LOGIN);
	}

	/**
	 * Clears the login flag and the stored token; logins other than the internal one also
	 * lose the stored name and e-mail. Then opens the login screen.
	 * */
	public void logoutUser() {
		// Clear login flag and token/passwords
		sPrefs.removeValue(IS_LOGIN);
		// Only the login flag and token are removed for every service; id, menu order, login
		// service, payment and foreign stay.
		sPrefs.removeValue(KEY_USER_TOKEN);

		Log.d("sesManager:logoutUser", "KEY_LOGIN_SERVICE: "
				+ sPrefs.getString(KEY_LOGIN_SERVICE));

		// check log in service
		if (!sPrefs.getString(KEY_LOGIN_SERVICE).equals(
				"internal_login")) {
			sPrefs.removeValue(KEY_EMAIL);
			sPrefs.removeValue(KEY_USER_NAME);
			sPrefs.removeValue(KEY_REMEMBER_USERNAME);
		}

		// After logout redirect user to Loing Activity
		Intent intent = new Intent(_context, LoginActivity.class);
		intent.putExtra("EXIT", true);

		// Staring Login Activity
		_context.startActivity(intent);
	}

	public void logoutAndExit() {
		// Unlike logoutUser, this removes every stored value before ending the process.
		sPrefs.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn() {
		// Needs the key to exist and hold exactly true, so a cleared or partly written session
		// reads as logged out.
		return sPrefs.containsKey(IS_LOGIN) && sPrefs.getString(IS_LOGIN).equals("true");
	}

	public String getPrefName() {
		return PREF_NAME;
	}

	/**
	 * User Account Management
	 * */
	public void setRememberUserName(boolean remeber) {
		if (remeber) {
			sPrefs.put(KEY_REMEMBER_USERNAME, "yes");
		} else {
			sPrefs.put(KEY_REMEMBER_USERNAME, "no");
		}
	}

	public boolean getIsRememberUsername() {
		String isRem = sPrefs.getString(KEY_REMEMBER_USERNAME);
		// Any value other than no or false counts as remembered; for example yes returns true.
		return !isRem.equals("no") && !isRem.equals("false");
	}

	public String getString(String str) {
		return sPrefs.getString(str);
	}
}
