/*
 * Holds server endpoint names and image base addresses as static strings and hands out full
 * request URLs. Most getters join the shared API prefix to an endpoint name by plain
 * concatenation; the logo, banner, page-size and featured-program getters return their stored
 * value unchanged.
 */
package com.teldanix.onair.utilsonair;

public class CommonUrls {


	/**
	 * Can be replaced through the onair.api.prefix system property, read once when the class
	 * loads. The default ends in a slash and endpoint names are appended with no separator, so an
	 * override needs the same trailing slash.
	 */
	private static String STATIC_PREFIX = System.getProperty("onair.api.prefix", "https://static2.streamco.example/api.php/api/");
	private static String STATIC_PREFIX2 = "https://static2.streamco.example/api.php/api/";
	
	// TV
	private static String LIVE_TV_REQUEST_URL = "getAllLiveTVs";
	/**
	 * The trailing slash lets a further path segment be appended directly to the returned URL.
	 */
	private static String LIVE_TV_PROGRAMS_URL = "getTVPrograms/";
	
	// Movie
	private static String MOVIE_REQUEST_URL = "getMovies";
	
	//Serial
	private static String SERIAL_REQUEST_URL = "getPlaylists/serial";
	
	// Video
	private static String VIDEO_REQUEST_URL = "getVideos";

	private static String SPORT_REQUEST_URL = "getSports";

	private static String KIDS_REQUEST_URL = "getKids";

	private static String COMEDIES_REQUEST_URL = "getComedies";

	private static String PRODUCTIONS_REQUEST_URL = "getProductions";

	//Playlists
	private static String PROGRAMS_REQUEST_URL = "getPlaylists/program";
	
	// Genres
	private static String GENRES_REQUEST_URL = "getGenres";

	/**
	 * Unlike the other endpoint names, getFeaturedProgramUrl returns this without the API prefix.
	 */
	private static String FEATURED_PROGRAM_URL = "getPrograms";

	//Poster image for Login background
	private static String LOGIN_BANNER = "http://static.streamco.example/uploads/content/poster/poster-movie.png";

	private static String TV_SMALL_LOGO_URL = "https://www.streamco.example/images/tv-logo/medium/";

	private static String TV_LOGO_URL = "https://www.streamco.example/images/tv-logo/big/";

	/**
	 * Ends in a question mark, so the URL from getMobileLoginURL is ready for a query string to be
	 * appended.
	 */
	private static String LOGIN_REQUEST_URL = "mobileLogin?";
	private static String FB_LOGIN_API = "postFacebookLogin.json";
	private static String GP_LOGIN_API = "postGoogleLogin.json";
	private static String CHECK_STATUS_URL = "checkStatus.json";
	private static String CHECK_VERSION_URL = "checkUpdate.json";

	/**
	 * Stored as a String, so getPerPage returns the text 20 rather than a number.
	 */
	private static String ITEM_PER_PAGE = "20";


	/**
	 * With prefix P the result is P followed by getAllLiveTVs; every prefixed getter below follows
	 * this same pattern.
	 */
	public static String getLiveTvURL() {
		return STATIC_PREFIX + LIVE_TV_REQUEST_URL;
	}

	public static String getTvProgramsUrl(){
		return STATIC_PREFIX + LIVE_TV_PROGRAMS_URL;
	}

	public static String getMovieURL() {
		return STATIC_PREFIX + MOVIE_REQUEST_URL;
	}

	public static String getSerialURL() {
		return STATIC_PREFIX + SERIAL_REQUEST_URL;
	}

	public static String getVideoURL() {
		return  STATIC_PREFIX + VIDEO_REQUEST_URL;
	}

	public static String getSportURL() {
		return  STATIC_PREFIX + SPORT_REQUEST_URL;
	}

	public static String getKidsURL() {
		return  STATIC_PREFIX + KIDS_REQUEST_URL;
	}

	public static String getComediesURL() {
		return  STATIC_PREFIX + COMEDIES_REQUEST_URL;
	}

	public static String getProductionsURL() {
		return  STATIC_PREFIX + PRODUCTIONS_REQUEST_URL;
	}

	public static String getProgramsURL() {
		return  STATIC_PREFIX + PROGRAMS_REQUEST_URL;
	}

	public static String getGenresURL(){
		return STATIC_PREFIX + GENRES_REQUEST_URL;
	}

	public static String getTvSmallLogoURL(){
		return TV_SMALL_LOGO_URL;
	}

	public static String getLoginBannerURL(){
		return LOGIN_BANNER;
	}

	public static String getTvLogoURL(){
		return TV_LOGO_URL;
	}

	public static String getPerPage(){
		return ITEM_PER_PAGE;
	}

	public static String getFeaturedProgramUrl(){
		return FEATURED_PROGRAM_URL;
	}

	public static String getMobileLoginURL(){
		return STATIC_PREFIX + LOGIN_REQUEST_URL;
	}

	public static String getFacebookLoginURL(){
		return STATIC_PREFIX + FB_LOGIN_API;
	}

	public static String getGoogleLoginURL(){
		return STATIC_PREFIX + GP_LOGIN_API;
	}

	public static String getCheckStatusURL(){
		return STATIC_PREFIX + CHECK_STATUS_URL;
	}

	public static String getCheckVersionURL(){
		return STATIC_PREFIX + CHECK_VERSION_URL;
	}

}
