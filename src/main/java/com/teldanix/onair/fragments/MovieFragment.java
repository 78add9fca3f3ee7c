/*
 * Lists movies fetched page by page from a JSON endpoint and opens a detail screen for the tapped
 * one. onCreateView builds the list and asks for genre 0, page 1. In loadData's reply, page 1
 * replaces mAdapter and later pages extend it. The filter label fetches movie genres into a
 * dialog, and onGenreFilter reloads page 1 for a genre. callAsyncTask pages onward through an
 * AsyncTask, within a bound taken from the total count. Every path reads or replaces the shared
 * mAdapter.
 */
package com.teldanix.onair.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.teldanix.onair.adapters.MoviesAdapter;
import com.teldanix.onair.app.DetailMovie;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.items.Genres;
import com.teldanix.onair.utilsonair.AlertDialogManager;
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
 * Registers itself both for list clicks and as the genre dialog's DialogClickListener, so taps and
 * genre choices are handled here.
 */
public class MovieFragment extends Fragment implements AdapterView.OnItemClickListener,AlertDialogManager.DialogClickListener{

    Activity mContext;

    AlertDialogManager mDialog;

    ArrayList<Content> mContentList;
    
    ListView list;
    private String TAG="MovieFragment";
    MoviesAdapter mAdapter;
    /**
     * Supplies the last segment of the genres URL and the kind passed to Genres.
     */
    private String TYPE="movie";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Setting the toolbar needs the host to be a MainActivity. Any exception, a failed cast
        // included, is printed and otherwise ignored, so the fragment still attaches.
        try{
            ((MainActivity) activity).setupActionBar(getResources().getString(R.string.title_movie),
                    R.drawable.toolbar_logo_movie);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // Later uses of mContext (empty view, adapter, dialog, toast) depend on this assignment,
        // which happens only once the view is created.
        mContext = this.getActivity();
       
        TextView filter=(TextView)rootView.findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 getGenres();
			}
		});
       
        list = (ListView) rootView.findViewById(R.id.listVideos);
        list.setOnItemClickListener(this);

        // The text view is added beside the list and registered as its empty view. It shows while
        // the adapter is null or empty, which includes the wait for the first reply.
        TextView emptyView = new TextView(mContext);
        emptyView.setTextColor(getResources().getColor(R.color.empty_text));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(getResources().getString(R.string.msg_not_found));
        ((LinearLayout) rootView.findViewById(R.id.fragment_container)).addView(emptyView);
        list.setEmptyView(emptyView);

        // Genre 0 on page 1, so the reply creates the first adapter through bindData.
        loadData(0, 1);
        return rootView;
    }

    /**
     * Requests one page of movies and hands the parsed rows to bindData or addData according to
     * the page number. The request is only queued here; its result is applied when the listener
     * runs.
     */
    private void loadData(final int genreId, final int pageId) {
        final ArrayList<Content> videoList = new ArrayList<Content>();
        // A later page is added only to the list that asked for it, not to one that a genre
        // change has bound since.
        final MoviesAdapter asking = mAdapter;

        Log.i(TAG, "Load data from:" + CommonUrls.getMovieURL());


        RequestQueue queue = MyVolley.getRequestQueue();
        // For example, genre 5, page 1 and a per-page value of "20" produce base + "/5/1/20".
        String url=CommonUrls.getMovieURL()+"/"+genreId+"/"+pageId+"/"+CommonUrls.getPerPage();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Both out_result (this page's rows) and out_count (the total for the genre)
                    // sit under data.result. If either is missing, the JSONException is logged and
                    // the list stays untouched.
                    JSONArray result = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                    int countResult = response.getJSONObject("data").getJSONObject("result").getInt("out_count");

                    for (int i = 0; i < result.length(); i++) {

                        JSONObject entry = result.getJSONObject(i);
                       

                        Content content = new Content();
                        content.id = entry.getString("id");
                        content.title = entry.getString("title");
                        content.posterURL = entry.getString("poster_url");
                        content.wideSmallUrl = entry.getString("wide_small_url");
                        content.type =  entry.getString("type");
                        content.streamUrl=  entry.getString("stream_url");
                        content.views=entry.getString("views");
                        // Movies also carry a provider, which is read as a string like the other
                        // fields. A single entry missing any key throws and drops the whole page.
                        content.provider=entry.getString("provider");
                        content.duration=entry.getString("duration");
                        content.genre=entry.getString("genre");
                        content.description = entry.getString("description");
                        videoList.add(content);
                    }
                    // Page 1 always installs a new adapter. A later page is appended only if
                    // mAdapter has not been swapped since the request was sent.
                    if (pageId == 1)
                    bindData(videoList, genreId, countResult);
                    else if (asking == mAdapter)
                    addData(videoList);
                } catch (JSONException e) {
                    Log.i(TAG, ">>>>>>>>>>>>>>>EXCEPTION<<<<<<<<<<<<<");
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged only, and the list is left unchanged.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The GET carries a JSON Content-Type header and no other header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };


        queue.add(jsonObjReq);
    }


    /**
     * Replaces the adapter with a MoviesAdapter built from the page, the genre and the total
     * count, which drops any rows shown before. If the constructor throws, the old adapter remains
     * in both mAdapter and the list.
     */
    private void bindData(ArrayList<Content> contentList,int genreId,int count) {


        Log.d(TAG,""+contentList.size());
        try{
            mAdapter = new MoviesAdapter(mContext, contentList, this,genreId, count,1);
            list.setAdapter(mAdapter);
        }
        catch (Exception ex){ex.printStackTrace();}

    }
    /**
     * Adds rows to the existing adapter and asks the grid of rows to redraw. mAdapter must already
     * exist, which a completed page-1 bind provides.
     */
    private void addData(ArrayList<Content> contentList)
    {
    	mAdapter.addAll(contentList);
    	mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int i, long id) {

        // When the device is offline, a toast is shown and no screen opens.
        boolean isOnline = HttpHelpers.isInternetAvailable();
        if(!isOnline)
        {
         Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
        else
        {
        	// The tap position indexes the adapter directly, since no header rows are added to
        	// this list.
        	Content content =  mAdapter.getItem(i);
            detailActivity(content);
        }

    }
    
    /**
     * Only the bundled content goes to DetailMovie under "media", unlike a player launch, which
     * also passes start flags.
     */
    private void detailActivity(Content info){
	     	 Intent intent = new Intent(getActivity(), DetailMovie.class);
	          intent.putExtra("media", ToolforBundle.fromContent(info));
	          getActivity().startActivity(intent);
	       }
    
  
    
    private void getGenres()
    {
    	// The genres endpoint is keyed by kind, here ending in "/movie".
    	final String contentUrl=CommonUrls.getGenresURL()+"/"+TYPE;
    	 RequestQueue queue = MyVolley.getRequestQueue();
         JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, contentUrl,
                 new Response.Listener<JSONObject>() {
                     @Override
                     public void onResponse(JSONObject response) {

                         try {
                        	 final JSONArray result = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                        	 final int countResult=response.getJSONObject("data").getJSONObject("result").getInt("out_count");
                        	// No genres means no dialog, so the filter tap ends silently.
                        	if (countResult != 0) {
                        		Genres genres=new Genres(TYPE,countResult);
                        		// Iteration follows out_count, so it must not exceed the array
                        		// length; otherwise getJSONObject throws and the dialog never
                        		// appears.
                        		for(int i=0;i<countResult;i++) {
                        			JSONObject entry = result.getJSONObject(i);
                        			// Names and ids go into 1-based slots, so the first genre in
                        			// the reply lands in slot 1.
                        			genres.setGenre(i+1, entry.getString("name"));
                        			genres.setGenreId(i+1, entry.getInt("id"));
                        		}
                        		bindGenres(genres);
                        	}
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }


                     }
                 }, new Response.ErrorListener() {

             @Override
             public void onErrorResponse(VolleyError error) {
                 VolleyLog.d(TAG, error.getMessage());
             }
         });
         queue.add(jsonObjReq);
    }
    
    private void bindGenres(Genres genres)
    {
    	// A fresh AlertDialogManager replaces mDialog on every filter tap, and this fragment is
    	// given to it as the listener.
    	mDialog=new AlertDialogManager(mContext,genres,this);
    	mDialog.showListDialog();
    }
    
    @Override
	public void onGenreFilter(int i) {
		// Always page 1, so the new genre's rows replace the old list, and a later page still in
		// flight for the old adapter is ignored.
		loadData(i, 1);
		
	}
	
	/**
	 * Integer division sets the last page allowed: 40 items with a per-page value of "15" give 40
	 * / 15 + 1 = 3, so page 4 is not requested. A per-page value that is not an integer makes
	 * parseInt throw.
	 */
	public void callAsyncTask(int pageNumber, int genreId, int totalItems) {
		if (pageNumber <= ((totalItems / Integer.parseInt(CommonUrls.getPerPage())) + 1)) {
			// Packed as page then genre, which the task reverses when calling loadData.
			new PagenateContent().execute(pageNumber,genreId);
		}
	}

    /**
     * Nothing happens before or after the background step, and the returned page is unused. The
     * rows arrive through loadData's response listener.
     */
    private class PagenateContent extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Integer... page) {
			try {
				// page[1] is the genre and page[0] the page, which matches loadData's (genreId,
				// pageId) parameters. The call returns once the request is queued.
				loadData(page[1],page[0]);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return page[0];
		}

		@Override
		protected void onPostExecute(Integer result) {

		}
	}
}
