/*
 * Shows a paged list of videos fetched with Volley, filterable by genre, and opens a tapped item
 * in CustomPlayer. Loading starts at page 1 of genre 0 in onCreateView, and a page-1 response
 * builds a new VideosAdapter in bindData. Later pages requested through callAsyncTask are appended
 * by addData only while the adapter that asked is still bound. The filter button fetches the video
 * genres into an AlertDialogManager list, whose onGenreFilter callback reloads page 1 for the pick
 * and replaces the adapter. Each entry also carries a provider name and id.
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
 * Serves as both the list's item-click listener and the genre dialog's callback.
 */
public class VideoFragment extends Fragment implements AdapterView.OnItemClickListener, AlertDialogManager.DialogClickListener {

    /**
     * Assigned from getActivity() in onCreateView, so adapters, dialogs and toasts cannot use it
     * before the view exists.
     */
    Activity mContext;
    ListView list;
    VideosAdapter mAdapter;
    ArrayList<Content> mContentList;
    /**
     * Keeps only the latest genre dialog; every filter tap creates a new one.
     */
    AlertDialogManager mDialog;

    private String TAG = "VideoFragment";
    /**
     * Appended to the genres URL, so only this type's genres are offered.
     */
    private String TYPE = "video";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a MainActivity makes the cast throw; the exception is printed and the
        // action bar is not set up.
        try {
            MainActivity ma = (MainActivity) activity;
            ma.setupActionBar(getResources().getString(R.string.title_video), R.drawable.toolbar_logo_video);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        mContext = getActivity();

        TextView filter = (TextView) rootView.findViewById(R.id.filter);
        // Each tap requests the genre list anew, without caching.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGenres();
            }
        });

        list = (ListView) rootView.findViewById(R.id.listVideos);
        list.setOnItemClickListener(this);

        // The empty view goes into the layout's container. The ListView displays it while its
        // adapter is null or empty, which covers the time before the first non-empty page.
        TextView emptyView = new TextView(mContext);
        emptyView.setTextColor(getResources().getColor(R.color.empty_text));
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        emptyView.setText(getResources().getString(R.string.msg_not_found));
        ((LinearLayout)rootView.findViewById(R.id.fragment_container)).
                addView(emptyView);
        list.setEmptyView(emptyView);

        // Initial request is genre 0, page 1, which binds a new adapter.
        loadData(0, 1);
        return rootView;
    }

    /**
     * Enqueues a single GET for one page of one genre and returns immediately. The list is changed
     * only when the response arrives.
     */
    private void loadData(int genreId, int pageId) {
        final ArrayList<Content> videoList = new ArrayList<Content>();
        // A later page is added only to the list that asked for it, not to one that a genre
        // change has bound since.
        final VideosAdapter asking = mAdapter;
        Log.i(TAG, "Load data from:" + CommonUrls.getVideoURL());
        // For genre 5, page 1 the path ends in "/5/1/" plus the per-page count from CommonUrls.
        String url = CommonUrls.getVideoURL()+"/"+genreId+"/"+pageId+"/"+CommonUrls.getPerPage();
        RequestQueue queue = MyVolley.getRequestQueue();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // All listed fields are required. A single missing key throws JSONException, the
                // whole page is discarded and the list is unchanged.
                try {
                    JSONArray result = response.getJSONObject("data")
                            .getJSONObject("result")
                            .getJSONArray("out_result");
                    // The server's total item count. The adapter receives it only on page 1.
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
                        // provider must be present and provider_id numeric, or the page is dropped
                        // like any other missing field.
                        content.provider = entry.getString("provider");
                        content.provider_id = entry.getInt("provider_id");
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
                // Request failures are logged only, and the list keeps its current items.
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
     * Creates a new adapter per call, so a page-1 response discards every appended page. If
     * construction throws, the exception is printed and mAdapter keeps its previous adapter.
     */
    private void bindData(ArrayList<Content> contentList, int genreId, int count) {
        Log.d(TAG, "" + contentList.size());
        try {
            mAdapter = new VideosAdapter(mContext, contentList, this, genreId, count, 1);
            list.setAdapter(mAdapter);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Requires a bound adapter. loadData reaches this only for pages after the first, and only
     * while mAdapter is the adapter that requested the page.
     */
    private void addData(ArrayList<Content> contentList) {
        mAdapter.addAll(contentList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The connection is checked on every tap; without one a short toast appears and the player
        // is not started.
        if (!HttpHelpers.isInternetAvailable()){
            Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection), Toast.LENGTH_SHORT).show();
        } else {
            Content content = mAdapter.getItem(position);
            handleNavigation(content, true);
        }
    }

    /**
     * Launches CustomPlayer with the item bundled under "media", the autostart flag under
     * "shouldStart" and the content type "content".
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
                    // When the server reports zero genres, no dialog is shown.
                    if (countResult != 0) {
                        Genres g = new Genres(TYPE, countResult);
                        // Loops over out_count rather than the array length, so a count larger
                        // than the array makes getJSONObject throw and no dialog appears.
                        for (int i = 0; i < countResult; i++) {
                            JSONObject entry = result.getJSONObject(i);
                            // Genres are stored from slot 1 upward: three returned genres fill
                            // slots 1, 2 and 3.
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
     * Loads a page only when pageNumber ≤ totalItems / perPage + 1, with integer division. For 40
     * items at 10 per page that is 40/10 + 1 = 5, so page 5 is requested and page 6 is not.
     * getPerPage must parse as a positive integer.
     */
    public void callAsyncTask(int pageNumber, int genreId, int totalItems) {
        // Only request pages that can still hold items
        if(pageNumber <= totalItems/ Integer.parseInt(CommonUrls.getPerPage()) + 1) {
            // pageNumber and genreId are passed in that order and read back as page[0] and
            // page[1].
            new PagenateContent().execute(pageNumber, genreId);
        }
    }

    /**
     * Calls loadData from a background thread. Since loadData only enqueues a Volley request, the
     * task finishes quickly and the page is handled by the request listener.
     */
    private class PagenateContent extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Integer... page) {
            try {
                // loadData expects the genre first, so page[1] comes before page[0].
                loadData(page[1], page[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The returned page number is not used, because onPostExecute does nothing.
            return page[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
        }

    }

}
