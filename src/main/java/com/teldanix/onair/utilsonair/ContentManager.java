/*
 * Asks the server whether the logged-in user may play a given piece of content and reports the
 * answer through a Listener. checkPermission reads the user token from the app session, posts it
 * with the content type and id to the check-status endpoint on the shared Volley queue, and parses
 * the JSON reply in the response callback.
 */
package com.teldanix.onair.utilsonair;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.teldanix.onair.app.OnAirApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContentManager
{
	private static String TAG = "ContentManager";
	public interface Listener 
	{
		public void onSuccess(String TOKEN);
		public void onError();
	}

    public void checkPermission(final String mContentType, final String mContentId , final Listener mListener)
	{
    	Log.d(TAG, "creating content permission check request");
        RequestQueue queue = MyVolley.getRequestQueue();
	    final String mToken = OnAirApp.getSessionApp().getUserDetails().get( SessionManager.KEY_USER_TOKEN );
		    //error if mToken is false
		if (mToken.equals("false")) {
			// A stored token equal to false is treated as no login, so onError is called at once
			// and no request is sent.
			mListener.onError();
		} else {

			Log.d(TAG, "Auth Token present");
			Log.d(TAG, "mContentType:" + mContentType);
			Log.d(TAG, "mContentId:" + mContentId);

		    StringRequest sr = new StringRequest(Request.Method.POST, CommonUrls.getCheckStatusURL(), new Response.Listener<String>()
		    {
		        @Override
		        public void onResponse(String response)
		        {
		           Log.d(TAG, "response = " + response);
		            try {
		            	JSONObject jObj = new JSONObject(response);
		            	JSONObject data = jObj.getJSONObject("data");
		            	// Success needs both data.error equal to 0 and data.status.payment_status
		            	// equal to 1; the token passed to onSuccess is data.status.token. Any
		            	// other values call onError.
		            	if(data.getString("error").equals("0")){
		            		JSONObject status = data.getJSONObject("status");
		            		String token = status.getString("token");
		            		if (status.getString("payment_status").equals("1")){
		            			mListener.onSuccess(token);
		            		} else {
		            			mListener.onError();
		            		}
		            	}else{
		            		mListener.onError();
		            	}
					} catch (Exception e) {
						// Malformed JSON or missing keys end up here, where the exception is only
						// printed.
						e.printStackTrace();
					}
		        }
		    },
		    new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
				}
		    })
		    {
		    	@Override
		    	protected Map<String, String> getParams()
			    {
			        Map<String, String> params = new HashMap<String, String>();
			        // These fields are sent as a form-encoded POST body; type is always wowza.
			        params.put("type", "wowza");
			        params.put("token", mToken);
			        params.put("content_type", mContentType);
			        params.put("content_id", mContentId);
			 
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
		    queue.add(sr);
		}
	}
}
