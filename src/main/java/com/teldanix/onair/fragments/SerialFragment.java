/*
 * Lists serial entries from the server in a ListView, with a genre filter and a detail screen
 * opened on tap. Creating the view requests genre 0, page 1. loadData queues a Volley request, and
 * its listener parses the page and either binds a new SerialAdapter for page 1 or appends to the
 * bound one. The filter label loads the genres for TYPE into an AlertDialogManager dialog, and a
 * choice returns through onGenreFilter to reload page 1. callAsyncTask starts later page loads
 * only while the page number fits the page count computed from the result count passed to it.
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
import com.teldanix.onair.adapters.SerialAdapter;
import com.teldanix.onair.app.DetailProgram;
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

public class SerialFragment extends Fragment implements
        AdapterView.OnItemClickListener, AlertDialogManager.DialogClickListener{
    private String TAG = "SerialFragment";
    /**
     * Used both as the last path segment of the genres URL and as the kind given to the Genres
     * object.
     */
    private String TYPE ="serial";
    Activity mContext;
    ArrayList<Content> mContentList;
    SerialAdapter mAdapter;
    ListView list;
    /**
     * Reassigned whenever a genre list arrives, so it refers to the latest filter dialog.
     */
    AlertDialogManager mDialog;


    /**
     * Constructor
     */
    public SerialFragment()
    {
     }

    @Override
    public void onAttach(Activity activity) {
        // The title setup needs a MainActivity host; with another host, or a failing resource
        // lookup, the exception is caught and logged and the fragment still attaches.
        super.onAttach(activity);
        // Set title
        try {
            ((MainActivity) activity).setupActionBar(getResources().getString(R.string.title_serial),R.drawable.toolbar_logo_serial);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        mContext= getActivity();
        TextView filter = (TextView) rootView.findViewById(R.id.filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The genre list is requested again on every tap; no earlier reply is cached.
                getGenres();
            }
        });
        list = (ListView) rootView.findViewById(R.id.listVideos);
        list.setOnItemClickListener(this);
        // The empty label is created in code and added to fragment_container first, since
        // setEmptyView only shows or hides a view already in the layout.
        TextView empty = new TextView(mContext);
        empty.setTextColor(getResources().getColor(R.color.empty_text));
        empty.setGravity(Gravity.CENTER);
        empty.setText(getResources().getString(R.string.msg_not_found));
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.fragment_container);
        layout.addView(empty);
        list.setEmptyView(empty);
        // Genre 0, page 1 starts the list; page 1 is the case in which the listener creates the
        // adapter.
        loadData(0,1);
        return rootView;
    }


    /**
     * Load data from server
     */

    private void loadData(int _genres, final int _page) {
        // Fetches one page of the genre as base/genre/page/perPage. Page 1 replaces the adapter
        // and any other page appends to it. The request is only queued here; parsing and binding
        // run in the listener.
        final  ArrayList<Content> mProgramList = new ArrayList<>();
        // A later page is added only to the list that asked for it, not to one that a genre
        // change has bound since.
        final SerialAdapter asking = mAdapter;

        Log.i(TAG, "Load data from:" + CommonUrls.getProgramsURL());
        // Path layout is serial base/genre/page/perPage; genre 5, page 3 and perPage "10" end in
        // /5/3/10. perPage must be numeric, as callAsyncTask parses it.
        String contentUrl = CommonUrls.getSerialURL() + "/"+ _genres + "/" + _page + "/" + CommonUrls.getPerPage();

        RequestQueue queue = MyVolley.getRequestQueue();
        final int genres =_genres;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                contentUrl, new Response.Listener<JSONObject>() {
            @Override

            public void onResponse(JSONObject response) {
                try {
                    // The reply must carry data.result.out_result and data.result.out_count; a
                    // missing one throws JSONException and nothing changes on screen.
                    JSONArray array = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                    int countResult = response.getJSONObject("data").getJSONObject("result").getInt("out_count");
                    int i;
                    // A single item lacking any of these keys, or with a non-integer genre_id,
                    // aborts the whole page, because binding waits until after the loop.
                    for (i = 0; i < array.length(); i++) {
                        JSONObject mainObject = array.getJSONObject(i);
                        Content mContent = new Content();

                        //getting object values
                        mContent.id = mainObject.getString("id");
                        mContent.title = mainObject.getString("title");
                        mContent.serial_id = mainObject.getString("serial_id");
                        mContent.serial_count = mainObject.getString("content_num");
                        mContent.posterURL = mainObject.getString("poster_url");
                        mContent.wideSmallUrl = mainObject.getString("wide_small_url");
                        mContent.type = mainObject.getString("type");
                        mContent.streamUrl =  mainObject.getString("stream_url");
                        mContent.genreId  =  mainObject.getInt("genre_id");
                        mContent.provider  =  mainObject.getString("provider_name");
                        mProgramList.add(mContent);
                    }

                 // Only page 1 hands out_count to the adapter; later replies read it and ignore
                 // it.
                 if (_page == 1){   // Bind Data for 1 page, else just add to adapter
                    bindData(mProgramList,genres,countResult);
                 }
                 else if (asking == mAdapter) {
                     addData(mProgramList);
                  }

                } catch (JSONException e) {
                    // Bad JSON is logged only, leaving the current list as it was.
                    Log.i(TAG, ">>>>>>>>>>>>>>>EXCEPTION<<<<<<<<<<<<<");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Request failures are logged and nothing else: no toast and no retry.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        queue.add(jsonObjReq);
    }


    /* BInd data to adapter
     */
    private void bindData(ArrayList<Content> mProgramList, int _genre, int _count){
        Log.d(TAG,""+mProgramList.size());
        try {
             // Trailing constant 2 here, where ProgramFragment passes 1, along with this fragment,
             // the genre and the total count. A new adapter discards every earlier page, so a
             // genre switch starts from an empty list.
             mAdapter = new SerialAdapter(mContext,mProgramList,this,_genre,_count,2);
            list.setAdapter(mAdapter);
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /* Just add data to list
     */
    private void addData(ArrayList<Content> mProgramList){
          // Extends the adapter that the page-1 load bound; the listener has already checked that
          // this adapter is the one that requested the page.
          mAdapter.addAll(mProgramList);
          mAdapter.notifyDataSetChanged();
    }

    /* Open details of the clicked item
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Without a connection only a short toast appears; no item is read and no screen opens.
        if(HttpHelpers.isInternetAvailable() == false){
            Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection) ,Toast.LENGTH_SHORT).show();
        }
        else {
            // The list has no header views, so position maps straight onto the adapter's items.
            Content content=mAdapter.getItem(position);
            detailProgram(content);
        }
    }


    /* Open serial details
     */
    private void detailProgram(Content detailValue){
        Intent mIntent=new Intent(getActivity(),DetailProgram.class);
        // Serials open the detail screen with type 2 and an extra gen of 2, and the item goes in
        // as a Bundle under "media".
        mIntent.putExtra("type", 2);
        mIntent.putExtra("gen", 2);
        mIntent.putExtra("media",ToolforBundle.fromContent(detailValue));
        getActivity().startActivity(mIntent);
    }

   /* Get Genres */
    private void getGenres() {

        // The genres base URL is followed by "/serial", taken from TYPE.
        String contentUrl = CommonUrls.getGenresURL() + "/"+ TYPE;

        RequestQueue queue = MyVolley.getRequestQueue();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                contentUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                    int countResult = response.getJSONObject("data").getJSONObject("result").getInt("out_count");
                    int i;
                    // No dialog opens for a count of zero. The loop trusts out_count rather than
                    // the array length, so a count above the array size throws JSONException and
                    // no dialog opens.
                    if (countResult != 0) {
                        Genres mGenres = new Genres(TYPE, countResult);
                        for (i = 0; i < countResult; i++) {
                            JSONObject mainObject = array.getJSONObject(i);
                            // Genres uses slots starting at 1, so item i of the reply fills slot i
                            // + 1 with its name and id.
                            mGenres.setGenre((i + 1), mainObject.getString("name"));
                            mGenres.setGenreId((i + 1), mainObject.getInt("id"));
                        }
                        bindGenres(mGenres);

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

    private void bindGenres(Genres mGenres){
        // Passing this makes onGenreFilter the callback for the dialog's selection.
        mDialog = new AlertDialogManager(mContext, mGenres, this);
        mDialog.showListDialog();
    }

    @Override
    public void onGenreFilter(int _genres) {
        // Reloading from page 1 binds a fresh adapter, so page replies still pending for the
        // previous genre no longer match and are skipped.
        loadData(_genres,1);
    }

/* Pagenate Task
 */

    ////////////////////////////////////////////////////////////
    // BG Task to pagenate Content
    ////////////////////////////////////////////////////////////

    public void callAsyncTask(int _nextPage, int genres, int _count) {
        // A count of 25 with perPage 10 gives 25 / 10 = 2 by integer division, plus 1, so pages is
        // 3: page 3 is allowed and page 4 refused. A count of 30 also gives 4.
        int pages = (_count/Integer.parseInt(CommonUrls.getPerPage()))+1;
        if (_nextPage <= pages){
            // Passed as page then genre; doInBackground reverses the order for loadData.
            new PagenateContent ().execute(_nextPage,genres);
        }
    }

    private class PagenateContent extends AsyncTask<Integer,Void,Integer>{

        @Override
        protected  void onPreExecute(){}

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // This only queues the Volley request and returns; the JSON handling runs later in
                // the response listener.
                loadData(params[1],params[0]);
            }
            catch (Exception e){ e.printStackTrace();};
            // The returned page number is not used by onPostExecute.
            return params[0];
        }

        @Override
        protected  void onPostExecute(Integer result){}
    }

}
