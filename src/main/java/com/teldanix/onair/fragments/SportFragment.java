/*
 * Shows a paged list of sport videos fetched with Volley, lets the user narrow it by genre, and
 * opens a tapped item in the player. onCreateView requests page 1 of genre 0, and that response
 * builds a new VideosAdapter through bindData. Later pages come through callAsyncTask, which runs
 * loadData for the next page. Their items are appended by addData only while the adapter that
 * asked is still bound. The filter button fetches the sport genres into an AlertDialogManager
 * list, whose onGenreFilter callback reloads page 1 of the picked genre and so replaces the
 * adapter.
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
 * Acts as the list's click listener and as the genre dialog's callback, so both item taps and
 * genre picks arrive here.
 */
public class SportFragment extends Fragment implements AdapterView.OnItemClickListener, AlertDialogManager.DialogClickListener {

    /**
     * Set from getActivity() in onCreateView and used for adapters, dialogs and toasts, so it
     * stays null until the view has been created.
     */
    Activity mContext;
    ListView list;
    VideosAdapter mAdapter;
    ArrayList<Content> mContentList;
    /**
     * Holds only the most recent genre dialog, since each filter tap builds a new one.
     */
    AlertDialogManager mDialog;

    private String TAG = "SportFragment";
    /**
     * Appended to the genres URL, so the dialog lists only this type's genres.
     */
    private String TYPE = "sport";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not a MainActivity the cast throws, the exception is printed and the
        // action bar is left unchanged.
        try {
            MainActivity ma = (MainActivity) activity;
            ma.setupActionBar(getResources().getString(R.string.title_sport), R.drawable.toolbar_logo_sport);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        mContext = getActivity();

        TextView filter = (TextView) rootView.findViewById(R.id.filter);
        // Genres are fetched again on every tap, and nothing is kept between taps.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGenres();
            }
        });

        list = (ListView) rootView.findViewById(R.id.listVideos);
        list.setOnItemClickListener(this);

        // The empty view is placed in the layout's container. The ListView shows it whenever its
        // adapter is null or empty, so it is visible from creation until a non-empty page arrives.
        TextView emptyView = new TextView(mContext);
        emptyView.setTextColor(getResources().getColor(R.color.empty_text));
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        emptyView.setText(getResources().getString(R.string.msg_not_found));
        ((LinearLayout)rootView.findViewById(R.id.fragment_container)).
                addView(emptyView);
        list.setEmptyView(emptyView);

        // First load asks for genre 0, page 1, so the response binds a fresh adapter.
        loadData(0, 1);
        return rootView;
    }

    /**
     * Builds and enqueues one GET for one page of one genre and returns at once. The list changes
     * only later, in the response listener.
     */
    private void loadData(int genreId, int pageId) {
        final ArrayList<Content> videoList = new ArrayList<Content>();
        // A later page is added only to the list that asked for it, not to one that a genre
        // change has bound since.
        final VideosAdapter asking = mAdapter;
        Log.i(TAG, "Load data from:" + CommonUrls.getSportURL());
        // For genre 3, page 2 the path ends in "/3/2/" followed by the per-page count from
        // CommonUrls.
        String url = CommonUrls.getSportURL()+"/"+genreId+"/"+pageId+"/"+CommonUrls.getPerPage();
        RequestQueue queue = MyVolley.getRequestQueue();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Every entry field is required: one missing key throws JSONException, the whole
                // page is dropped and the list stays as it was.
                try {
                    JSONArray result = response.getJSONObject("data")
                            .getJSONObject("result")
                            .getJSONArray("out_result");
                    // The total item count reported by the server. It is handed to the new adapter
                    // on page 1 and ignored for later pages.
                    final int countResult = response.getJSONObject("data").getJSONObject("result").getInt("out_count");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject entry = result.getJSONObject(i);

                        Content content = new Content();
                        content.id = entry.getString("id");
                        content.title = entry.getString("title");
                        content.posterURL = entry.getString("poster_url");
                        content.wideSmallUrl = entry.getString("wide_small_url");
                        content.type = entry.getString("type");
                        content.streamUrl = entry.getString("stream_url");
                        content.views = entry.getString("views");
                        content.duration = entry.getString("duration");
                        content.genre = entry.getString("genre");
                        content.description = entry.getString("description");
                        videoList.add(content);
                    }

                    // The first page replaces the adapter, later pages are appended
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
                // Network and HTTP errors are only logged, so the list keeps whatever it already
                // shows.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }

        }) {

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
     * Each call makes a new adapter over contentList, so a page-1 response drops every page
     * appended before it. If the constructor throws, the exception is printed and mAdapter keeps
     * the previous adapter.
     */
    private void bindData(ArrayList<Content> contentList, int genreId, int count) {
        Log.d(TAG, "" + contentList.size());
        try {
            mAdapter = new VideosAdapter(mContext, contentList, this, genreId, count, 2);
            list.setAdapter(mAdapter);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Needs a bound adapter. loadData calls this only for pages after the first, and only when
     * mAdapter is still the adapter that made the request.
     */
    private void addData(ArrayList<Content> contentList) {
        mAdapter.addAll(contentList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked before each open: without a connection a short toast appears and nothing starts.
        if (!HttpHelpers.isInternetAvailable()){
            Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            Content content = mAdapter.getItem(position);
            handleNavigation(content, true);
        }
    }

    /**
     * Starts CustomPlayer with the item packed into a Bundle under "media", the autostart flag
     * under "shouldStart" and the fixed content type "content".
     */
    private void handleNavigation(Content info, boolean autoStart) {
        Intent intent = new Intent(getActivity(), CustomPlayer.class);
        intent.putExtra("media", ToolforBundle.fromContent(info));
        intent.putExtra("shouldStart", autoStart);
        intent.putExtra("content_type", "content");
        getActivity().startActivity(intent);
    }

    private void getGenres() {
        String contentUrl = CommonUrls.getGenresURL() + "/" + TYPE;

        RequestQueue queue = MyVolley.getRequestQueue();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                contentUrl, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray result = response.getJSONObject("data")
                            .getJSONObject("result")
                            .getJSONArray("out_result");
                    int countResult = response.getJSONObject("data").getJSONObject("result").getInt("out_count");
                    // A count of zero shows no dialog at all.
                    if (countResult != 0) {
                        Genres g = new Genres(TYPE, countResult);
                        // Reads entries 0 to out_count − 1, so out_count must not exceed the array
                        // length; otherwise getJSONObject throws and no dialog appears.
                        for (int i = 0; i < countResult; i++) {
                            JSONObject entry = result.getJSONObject(i);
                            // Genre slots are 1-based: two returned genres fill slots 1 and 2.
                            g.setGenre(i+1, entry.getString("name"));
                            g.setGenreId(i+1, entry.getInt("id"));
                        }
                        bindGenres(g);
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

    private void bindGenres(Genres g) {
        mDialog = new AlertDialogManager(mContext, g, this);
        mDialog.showListDialog();
    }

    @Override
    public void onGenreFilter(int i) {
        loadData(i, 1);
    }

    /**
     * Loads a page only while pageNumber is at most totalItems / perPage + 1, using integer
     * division. With 25 items and 10 per page that is 25/10 + 1 = 3, so pages up to 3 load and
     * page 4 is skipped. getPerPage must parse as a positive integer.
     */
    public void callAsyncTask(int pageNumber, int genreId, int totalItems) {
        // Only request pages that can still hold items
        if(pageNumber <= totalItems/ Integer.parseInt(CommonUrls.getPerPage()) + 1) {
            // The arguments go in as pageNumber then genreId, which doInBackground reads as
            // page[0] and page[1].
            new PagenateContent().execute(pageNumber, genreId);
        }
    }

    /**
     * Runs loadData off the main thread. loadData only builds and enqueues a Volley request, so
     * the task ends quickly and the page is handled later by the request listener.
     */
    private class PagenateContent extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Integer... page) {
            try {
                // loadData takes the genre first, hence page[1] before page[0].
                loadData(page[1], page[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned page number goes nowhere, since onPostExecute is empty.
            return page[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
        }

    }

}
