/*
 * Shows the live TV channel list from a single Volley request and opens a detail screen for the
 * tapped channel. onCreateView hides the genre filter and calls loadData. Its response turns each
 * entry into a Content with fixed live-TV values and hands the whole list to bindData. There is no
 * paging or filtering, so one response builds the adapter once.
 */
package com.teldanix.onair.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.adapters.TvAdapter;
import com.teldanix.onair.app.DetailTV;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.CommonUrls;
import com.teldanix.onair.utilsonair.HttpHelpers;
import com.teldanix.onair.utilsonair.MyVolley;
import com.teldanix.onair.utilsonair.ToolforBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles item taps only; there is no genre dialog callback here.
 */
public class TvFragment extends Fragment implements AdapterView.OnItemClickListener{

    Activity mContext;
    ListView list;
	/**
	 * Built in bindData, and item clicks read the tapped channel from it.
	 */
	TvAdapter mAdapter;
	ArrayList<Content> mContentList;

	private String TAG = "TvFragment";

    @Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
			// If the host is not a MainActivity the cast throws and the exception is printed,
			// leaving the action bar unchanged.
			MainActivity ma = (MainActivity) activity;
			ma.setupActionBar(getResources().getString(R.string.title_tv), R.drawable.toolbar_logo_tv);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_video, container, false);

		mContext = getActivity();
        LinearLayout filter = (LinearLayout) rootView.findViewById(R.id.filter_container);
        // The fragment_video layout carries a filter bar, and channels have no genre filter, so it
        // is hidden.
        filter.setVisibility(View.GONE);
        list = (ListView) rootView.findViewById(R.id.listVideos);
        list.setOnItemClickListener(this);

		// No empty view is set up here. bindData adds one only when the response holds no
		// channels.
		loadData();
		return rootView;
	}
	
	/**
	 * Enqueues one GET for the whole channel list and returns at once; the list is filled in the
	 * response listener.
	 */
	private void loadData(){
		final ArrayList<Content> videoList = new ArrayList<Content>();
        Log.i(TAG, "Load data from:" + CommonUrls.getLiveTvURL());

        RequestQueue queue = MyVolley.getRequestQueue();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                CommonUrls.getLiveTvURL(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any missing key other than program_title throws JSONException and drops the
                    // whole list. Nothing is bound then, and no empty view appears.
                    JSONArray result = response.getJSONObject("data")
                            .getJSONObject("result")
                            .getJSONArray("out_result");
                    Content content;
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject entry = result.getJSONObject(i);

                        content = new Content();
                        content.id = entry.getString("id");
                        content.title = entry.getString("title");
                        content.alias = entry.getString("alias");
                        content.posterURL = entry.getString("poster_url");
                        content.wideSmallUrl = entry.getString("wide_small_url");
                        Log.i(TAG,"wideSmallUrl: "+content.wideSmallUrl);
                        // Type, duration and genre are fixed for every channel rather than read
                        // from the entry.
                        content.type = "tv_program";
                        content.streamUrl = entry.getString("stream_url");
                        content.views = entry.getString("views");
                        // Fall back to the channel title when no program is set
                        if (entry.isNull("program_title"))
                            content.programTitle = content.title;
                        else
                            content.programTitle = entry.getString("program_title");

                        content.duration = "live";
                        content.genre = "tv";
                        content.description = entry.getString("description");
                        // has_archive must be numeric, or getInt throws and the whole list is
                        // dropped.
                        content.has_archive = entry.getInt("has_archive");
                        Log.d("TvFragment", entry.getString("title") + " : " + content.has_archive);
                        videoList.add(content);
                    }
                    // Called even for an empty array, which is what lets bindData add the empty
                    // view.
                    bindData(videoList);

                } catch (JSONException e) {
                    Log.i(TAG, ">>>>>>>>>>>>>>>EXCEPTION<<<<<<<<<<<<<");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, and no adapter or empty view is set.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }

        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        queue.add(jsonObjReq);

	}
	
	/**
	 * The empty view is built only when there are no channels. The container is looked up in this
	 * fragment's own view, so a reply that comes after the fragment is gone adds nothing.
	 */
	private void bindData(ArrayList<Content> contentList){
		Log.d(TAG,""+contentList.size());
        try{
            if (contentList.size()==0) {
                TextView emptyView = new TextView(mContext);
                emptyView.setTextColor(getResources().getColor(R.color.empty_text));
                emptyView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                emptyView.setText(getResources().getString(R.string.msg_not_found));
                ((LinearLayout)getView().findViewById(R.id.fragment_container)).
                        addView(emptyView);
                list.setEmptyView(emptyView);
            }
            // Makes a fresh adapter on every call. With zero channels it is empty, so the ListView
            // shows the empty view added above.
            mAdapter = new TvAdapter(mContext, contentList);
            list.setAdapter(mAdapter);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Without a connection a short toast is shown instead of opening the channel.
    	if (!HttpHelpers.isInternetAvailable()){
    		Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection), Toast.LENGTH_SHORT).show();
    	} else { 
            Content content = mAdapter.getItem(position);
            detailActivity(content);
        }
    }

    private void detailActivity(Content info) {
        // Opens DetailTV rather than the player, passing only the bundled item under "media".
        Intent intent = new Intent(getActivity(), DetailTV.class);
        intent.putExtra("media", ToolforBundle.fromContent(info));
        getActivity().startActivity(intent);
    }

}
