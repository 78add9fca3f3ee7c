/*
 * Shows a scrolling list of kids videos fetched page by page from a JSON endpoint, and starts the
 * player when one is tapped. onCreateView builds the list and requests genre 0, page 1. loadData
 * sends the request; a page-1 reply replaces the adapter through bindData, and a later page is
 * appended through addData. The filter label fetches the kids genres into a list dialog, and
 * onGenreFilter starts a fresh page-1 load for a genre. callAsyncTask brings in further pages
 * through an AsyncTask, and mAdapter is the state that every one of these paths reads or replaces.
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
import com.teldanix.onair.adapters.VideosAdapter;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.items.Genres;
import com.teldanix.onair.mediaplayer.CustomPlayer;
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
 * Serves as its own list-click listener and as the DialogClickListener handed to the genre dialog,
 * so item taps and genre choices both come back to this instance.
 */
public class KidsFragment extends Fragment implements AdapterView.OnItemClickListener,AlertDialogManager.DialogClickListener {
    Activity mContext;

    AlertDialogManager mDialog;

    ArrayList<Content> mContentList;
    
    ListView list;
    private String TAG="KidsFragment";
    VideosAdapter mAdapter;
    /**
     * Goes into the genre URL path and into the Genres object built from that reply.
     */
    private String TYPE="kids";
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host is cast to MainActivity to set the toolbar title and logo. Any exception,
        // including a ClassCastException from another host, is only printed, so attaching still
        // completes and the bar is left as it was.
        try{
            ((MainActivity) activity).setupActionBar(getResources().getString(R.string.title_kids),
                    R.drawable.toolbar_logo_kids);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // mContext is assigned here rather than in onAttach, so the empty view, adapters, dialog
        // and toast all rely on the view having been created first.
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

        // The empty view is built in code and added to fragment_container. After setEmptyView the
        // ListView shows this text whenever its adapter is null or has no rows, including before
        // the first reply arrives.
        TextView emptyView = new TextView(mContext);
        emptyView.setTextColor(getResources().getColor(R.color.empty_text));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(getResources().getString(R.string.msg_not_found));
        ((LinearLayout) rootView.findViewById(R.id.fragment_container)).addView(emptyView);
        list.setEmptyView(emptyView);

        // Page 1 sends the reply through bindData, which creates the first adapter.
        loadData(0, 1);
        return rootView;
    }

    /**
     * Fetches one page for a genre and routes the parsed rows by page number. The method returns
     * as soon as the request is queued; the list changes only later, in the response listener.
     */
    private void loadData(final int genreId, final int pageId) {
        final ArrayList<Content> videoList = new ArrayList<Content>();
        // A later page is added only to the list that asked for it, not to one that a genre
        // change has bound since.
        final VideosAdapter asking = mAdapter;

        Log.i(TAG, "Load data from:" + CommonUrls.getKidsURL());



        // Path segments are genre, page and per-page size. For example, genre 3, page 2 and a
        // per-page value of "10" give base + "/3/2/10".
        String url = CommonUrls.getKidsURL()+"/"+genreId+"/"+ pageId +"/"+CommonUrls.getPerPage();

        RequestQueue queue = MyVolley.getRequestQueue();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The reply must contain data.result.out_result (the rows) and
                    // data.result.out_count (the total across pages). A missing key throws
                    // JSONException, which the catch below logs, and then nothing is bound or
                    // appended.
                    JSONArray result = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                    int countResult = response.getJSONObject("data").getJSONObject("result").getInt("out_count");

                    for (int i = 0; i < result.length(); i++) {

                        JSONObject entry = result.getJSONObject(i);


                        // Every field is read with getString, so one entry that lacks any key ends
                        // parsing for the whole page, not just that row.
                        Content content = new Content();
                        content.id = entry.getString("id");
                        content.title = entry.getString("title");
                        content.posterURL = entry.getString("poster_url");
                        content.wideSmallUrl = entry.getString("wide_small_url");
                        content.type =  entry.getString("type");
                        content.streamUrl=  entry.getString("stream_url");
                        content.views=entry.getString("views");
                        content.duration=entry.getString("duration");
                        content.genre=entry.getString("genre");
                        content.description = entry.getString("description");
                        videoList.add(content);
                    }
                    // Page 1 always rebuilds the adapter with the new genre and total. Any other
                    // page is dropped unless mAdapter is still the adapter captured when the
                    // request was made.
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
                // A failed request is only logged, and the list keeps what it showed before.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A Content-Type header is the only header this GET sends.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };


        queue.add(jsonObjReq);
    }


    /**
     * Installs a new VideosAdapter holding this page's rows, the genre and the server's total
     * count, and the previous rows are discarded with the old adapter. If the constructor throws,
     * mAdapter and the list keep the former adapter.
     */
    private void bindData(ArrayList<Content> contentList, int genreId, int count) {


        Log.d(TAG,""+contentList.size());
        try{
            mAdapter = new VideosAdapter(mContext, contentList, this, genreId, count, 4);
            list.setAdapter(mAdapter);
        }
        catch (Exception ex){ex.printStackTrace();}

    }

    /**
     * Appends to the current adapter and notifies the ListView to redraw. It expects mAdapter to
     * be set, so it only follows a page-1 bind.
     */
    private void addData(ArrayList<Content> contentList) {
        mAdapter.addAll(contentList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int i, long id) {

        // Connectivity is checked before anything opens; when offline, a short toast is the only
        // response.
        boolean isOnline = HttpHelpers.isInternetAvailable();
        if(!isOnline)
        {
            Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The click position is used directly as the adapter index, since this fragment adds
            // no header views to the list.
            Content content =  mAdapter.getItem(i);
            handleNavigation(content, false);
        }

    }

    /**
     * Opens CustomPlayer with the content converted by ToolforBundle under "media", autoStart as
     * "shouldStart" (false when called from a tap) and the fixed content_type "content".
     */
    private void handleNavigation(Content info, boolean autoStart) {


        Intent intent = new Intent(getActivity(), CustomPlayer.class);
        intent.putExtra("media", ToolforBundle.fromContent(info));
        intent.putExtra("shouldStart", autoStart);
        intent.putExtra("content_type", "content");
        getActivity().startActivity(intent);
    }
    
    private void getGenres()
    {
    	// Genres are requested per content kind, so this request ends in "/kids".
    	final String contentUrl=CommonUrls.getGenresURL()+"/"+TYPE;
    	 RequestQueue queue = MyVolley.getRequestQueue();
         JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, contentUrl,
                 new Response.Listener<JSONObject>() {
                     @Override
                     public void onResponse(JSONObject response) {

                         try {
                        	 final JSONArray result = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                        	 final int countResult=response.getJSONObject("data").getJSONObject("result").getInt("out_count");
                        	// An out_count of 0 shows no dialog at all, so tapping the filter then
                        	// has no visible effect.
                        	if (countResult != 0) {
                        		Genres genres=new Genres(TYPE,countResult);
                        		// The loop runs to out_count, not to the array length, so the two
                        		// must agree. A count larger than the array makes getJSONObject
                        		// throw, and the dialog is skipped.
                        		for(int i=0;i<countResult;i++) {
                        			JSONObject entry = result.getJSONObject(i);
                        			// Genres slots are filled starting at 1, so reply entry i goes
                        			// into slot i+1; with three genres, slots 1, 2 and 3 are set.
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
    	// Each filter tap creates a new AlertDialogManager and overwrites mDialog, with this
    	// fragment as the dialog's listener.
    	mDialog=new AlertDialogManager(mContext,genres,this);
    	mDialog.showListDialog();
    }
    
    @Override
	public void onGenreFilter(int i) {
		// Loading page 1 for the chosen genre rebuilds the adapter, so the previous genre's rows
		// are replaced rather than merged.
		loadData(i, 1);
		
	}
	
	/**
	 * Starts a load only while pageNumber is at most totalItems / perPage + 1, using integer
	 * division. For 25 items and a per-page value of "10", 25 / 10 + 1 = 3, so pages up to 3 load
	 * and page 4 is ignored. If getPerPage does not parse as an int, parseInt throws here.
	 */
	public void callAsyncTask(int pageNumber, int genreId, int totalItems) {
		if (pageNumber <= ((totalItems / Integer.parseInt(CommonUrls.getPerPage())) + 1)) {
			// Arguments are passed as (page, genre), so the task reads page[0] as the page and
			// page[1] as the genre.
			new PagenateContent().execute(pageNumber, genreId);
		}
	}

    /**
     * The empty onPreExecute and onPostExecute and the returned page number carry nothing. Rows
     * reach the list through loadData's listener, not through this task's result.
     */
    private class PagenateContent extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Integer... page) {
			try {
				// The arguments are swapped back into loadData's (genre, page) order. The call
				// only enqueues the request, so doInBackground finishes as soon as the request is
				// queued.
				loadData(page[1], page[0]);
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
