/*
 * Shows a paged list of comedy videos with a genre filter. onCreateView builds the list with an
 * empty-state text and loads page 1 for genre 0. loadData GETs one page, parses
 * data.result.out_result into Content items, and either binds a new VideosAdapter for page 1 or
 * appends to the current adapter. The filter text fetches the genre list and shows it in an
 * AlertDialogManager dialog, whose choice comes back through onGenreFilter and reloads page 1.
 * callAsyncTask checks a requested page against the total and loads it through PagenateContent.
 * Tapping a row opens CustomPlayer.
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

public class ComedyFragment extends Fragment implements AdapterView.OnItemClickListener,AlertDialogManager.DialogClickListener {

    ListView list;
    ArrayList<Content> mContentList;
    Activity mContext;
    VideosAdapter mAdapter;
    AlertDialogManager mDialog;
    private String TAG="ComedyFragment";
    private String TYPE="comedy";
    public ComedyFragment() {
    }

    /**
     * Sets the action bar title and logo through the host. If the host is not a MainActivity the
     * cast throws, and that exception is only logged, so the fragment still attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            ((MainActivity)activity).setupActionBar(getResources().getString(R.string.title_comedy),R.drawable.toolbar_logo_codemy);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        mContext = getActivity();
        TextView filter = (TextView)rootView.findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGenres();
            }
        });
        list = (ListView) rootView.findViewById(R.id.listVideos);
        list.setOnItemClickListener(this);
        // The empty view is added to the layout in code and given to setEmptyView. The list
        // therefore shows the not-found message while it has no adapter or its adapter is empty.
        TextView emptyView = new TextView(mContext);
        emptyView.setTextColor(getResources().getColor(R.color.empty_text));
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        emptyView.setText(getResources().getString(R.string.msg_not_found));
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.fragment_container);
        layout.addView(emptyView);
        list.setEmptyView(emptyView);
        // Page 1 always goes through bindData, so this first call creates the adapter.
        loadData(0, 1);
        return rootView;
    }
    /**
     * Builds the path as base/genre/page/per-page; for example genre 4, page 2 and a per-page of
     * "20" give .../4/2/20. The request is asynchronous. A missing key in the reply or in any
     * entry throws JSONException, which drops the whole page and leaves the list unchanged. A
     * failed request is only logged.
     */
    private void loadData(int genre,int page)
    {
        final ArrayList<Content> videoList = new ArrayList<>();
        // A later page is added only to the list that asked for it, not to one that a genre
        // change has bound since.
        final VideosAdapter asking = mAdapter;
        Log.i(TAG, "Load data from:"+CommonUrls.getComediesURL());
        String url = CommonUrls.getComediesURL()+"/"+genre+"/"+page+"/"+CommonUrls.getPerPage();
        RequestQueue queue = MyVolley.getRequestQueue();

    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url,new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            try {
                JSONArray result = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                int countResult = response.getJSONObject("data").getJSONObject("result").getInt("out_count");
                for(int i = 0; i < result.length(); i++) {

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

                // A page-1 reply always rebinds, so a genre change replaces the list. A page-2
                // reply that arrives after the user picked a new genre is dropped by the check
                // below.
                if (page == 1) {
                    bindData(videoList,genre,countResult);
                } else if (asking == mAdapter) {
                    addData(videoList);
                }

            } catch (JSONException e) {
                Log.i(TAG, ">>>>>>>>>>>>>>>EXCEPTION<<<<<<<<<<<<<");
                e.printStackTrace();
            }
            }
        }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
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
     * Builds a new adapter for each first page. It passes this fragment, the genre and the
     * server's out_count, so that the adapter knows the total for the current filter.
     */
    private void bindData (ArrayList<Content> contentList,int genre,int count){
        Log.d(TAG, ""+contentList.size());
        try {
            mAdapter = new VideosAdapter(mContext, contentList,this,genre,count,3);
            list.setAdapter(mAdapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Appends in place and notifies the list, so the rows already shown stay where they are.
     */
    private void addData (ArrayList < Content > contentList) {
        mAdapter.addAll(contentList);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick (AdapterView < ? > parent, View view,int position, long id){

        if (!HttpHelpers.isInternetAvailable()) {
            Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection), Toast.LENGTH_SHORT).show();

        } else {
            Content content = (Content) mAdapter.getItem(position);
            handleNavigation(content,false);
        }
    }
    /**
     * Packs the item into a bundle under "media". autoStart is false when called from onItemClick,
     * and content_type is always "content".
     */
    private void handleNavigation (Content info,boolean autoStart){
        Intent intent = new Intent(getActivity(), CustomPlayer.class);
        Bundle bundle = ToolforBundle.fromContent(info);
        intent.putExtra("media", bundle);
        intent.putExtra("shouldStart", autoStart);
        intent.putExtra("content_type", "content");
        getActivity().startActivity(intent);
    }
    /**
     * Fetches the genres for TYPE. If out_count is non-zero, it copies that many entries into a
     * Genres object at slots 1 to count before opening the dialog. If out_result holds fewer
     * entries than out_count, getJSONObject throws and no dialog appears.
     */
    private void getGenres() {
        String contentUrl = CommonUrls.getGenresURL() + "/" + TYPE;
        RequestQueue queue = MyVolley.getRequestQueue();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, contentUrl,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray result = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                            int countResult = response.getJSONObject("data").getJSONObject("result").getInt("out_count");
                            if (countResult != 0) {
                                Genres genres = new Genres(TYPE, countResult);
                                for (int i = 0; i < countResult; i++) {
                                    JSONObject entry = result.getJSONObject(i);
                                    genres.setGenre(i + 1, entry.getString("name"));
                                    genres.setGenreId(i + 1, entry.getInt("id"));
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

    /**
     * A new dialog manager is built for each fetch, with this fragment as the listener, so the
     * selection comes back through onGenreFilter.
     */
    private void bindGenres(Genres genres) {

        mDialog = new AlertDialogManager(mContext, genres, this);
        mDialog.showListDialog();
    }
    @Override
    public void onGenreFilter(int genreId) {
        loadData(genreId,1);
    }
    /**
     * Loads the page only while it is at most totalItems / pageSize + 1, using integer division.
     * For example, 45 items at 20 per page give a limit of 3, so page 3 loads and page 4 is
     * skipped. getPerPage must parse as a non-zero integer, or this throws.
     */
    public  void callAsyncTask(int page,int genre,int total)
    {
        int pageNumber = page;
        int totalItems  = total;
        int pageSize    = Integer.parseInt(CommonUrls.getPerPage());
        if (pageNumber <= ((totalItems / pageSize) + 1)) {

            new PagenateContent().execute(pageNumber,genre);
        }
    }

    /**
     * Takes the page as its first argument and the genre as its second, matching
     * execute(pageNumber, genre). doInBackground passes them to loadData in reverse order because
     * loadData takes the genre first. It returns the page, which onPostExecute does not use.
     */
    private class PagenateContent extends AsyncTask<Integer,Void,Integer> {

            @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Integer... page) {

            try{

                loadData(page[1],page[0]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return page[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
        }

    }
}
