/*
 * Lists the episodes of one series or program and plays the one the user taps. onCreate reads a
 * Content and a type extra, builds a base URL from genreId and serial_id, and loads page 1.
 * loadData sends a Volley GET for url/page/perPage and parses out_result into Content items. For
 * page 1 it creates a VideosAdapter with the server's out_count; for later pages it appends to
 * that adapter. When its last row is shown, the adapter calls callAsyncTask, which loads the next
 * page while the page number stays within the reported total.
 */
package com.teldanix.onair.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.teldanix.onair.items.Content;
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

public class DetailProgram extends Activity implements AdapterView.OnItemClickListener {
    private String TAG = "DetailProgram";
    Activity mContext;
    Bundle _bundle;
    AlertDialogManager alert;
    private Content mContent;
    TextView back;
    ListView listSerial;
    VideosAdapter mAdapter;
    /**
     * Holds the base path without paging; loadData appends the page number and the page size.
     */
    String url = "";
    /**
     * type comes from the intent. A value of 1 selects the programs URL, and anything else,
     * including the -1 default, selects the serial URL.
     */
    private int genreId = 0, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.detail_serial);

        HttpHelpers.initialize(this);

        mContext = this;


        listSerial= (ListView)findViewById(R.id.listVideos);
        listSerial.setOnItemClickListener(this);

        alert = new AlertDialogManager(mContext);

        _bundle = getIntent().getExtras();
        // Without extras there is nothing to show, so the activity closes. The return stops the
        // rest of onCreate from reading a Content that was never set.
        if (_bundle == null || _bundle.isEmpty())
        {
            finish();
            return;
        }
        else
        {
            type = getIntent().getIntExtra("type", -1);
            mContent = ToolforBundle.toContent(getIntent().getBundleExtra("media"));
            genreId = mContent.genreId;
        }

        if(type == 1)
        {
            // Example: a genreId of 5 and a serial_id of 12 give the programs base URL followed by
            // /5/12.
            url = CommonUrls.getProgramsURL()+ "/" + genreId +"/"+ mContent.serial_id;
        }
        else
        {
            url = CommonUrls.getSerialURL()+ "/" + genreId +"/"+ mContent.serial_id;
        }

        back = (TextView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Page 1 creates the adapter and later pages only append to it, so this call must happen
        // before any paging.
        loadData(1);
    }

    private void playContent(Content info, boolean shouldStart)
    {
        //go to custom player
        final Intent intent = new Intent(mContext, CustomPlayer.class);
        final Bundle bundle = ToolforBundle.fromContent(info);
        intent.putExtra("media", bundle);
        intent.putExtra("shouldStart", shouldStart);
        intent.putExtra("content_type", "content");
        mContext.startActivity(intent);
    }


    private void loadData(final int pageId)
    {
        // A fresh list is made for each request. For page 1 it becomes the adapter's backing list,
        // so later addAll calls grow this same list.
        final ArrayList<Content> videoList = new ArrayList<Content>();
        // Example: page 2 requests the base url, then /2/, then the per-page value.
        String _url = url + "/" + pageId + "/" + CommonUrls.getPerPage();
        Log.i(TAG, "Load data from:" + _url);

        RequestQueue queue = MyVolley.getRequestQueue();

        // display json data in listview
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, _url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Both values sit under data.result. A missing key here, or in any
                            // entry below, throws JSONException and drops the whole page.
                            JSONArray result = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                            int countResult = response.getJSONObject("data").getJSONObject("result").getInt("out_count");

                            for (int i = 0; i < result.length(); i++) {
                                JSONObject entry = result.getJSONObject(i);

                                final Content content = new Content();
                                content.id = entry.getString("id");
                                content.title = entry.getString("content_title");
                                content.posterURL = entry.getString("poster_url");
                                content.wideSmallUrl = entry.getString("wide_small_url");
                                content.views = entry.getString("views");
                                content.type = entry.getString("type");
                                content.streamUrl = entry.getString("stream_url");
                                content.genre= entry.getString("genre");
                                content.provider= entry.getString("provider_name");

                                videoList.add(content);
                            }

                            // Page 1 creates a new adapter; any other page is appended, which
                            // relies on mAdapter having been set by an earlier page 1.
                            if(pageId == 1)
                            {
                                bindData(videoList, 0, countResult);
                            }else
                            {
                                addData(videoList);
                            }

                        }
                        catch (JSONException e) {
                            Log.i(TAG, ">>>>>>>>>>>>>>>EXCEPTION<<<<<<<<<<<<<");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the list stays as it was and no retry is made.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            // Sends a JSON content-type header with the GET; the request has no body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };


        queue.add(jsonObjReq);
    }

    private void bindData(ArrayList<Content> videoList, int mGenre, int countResult)
    {
        Log.d(TAG, videoList.size() +" total"+ countResult);
        try {
            // Type 1 makes the adapter's paging call callAsyncTask on this activity, passing
            // countResult back as the total.
            mAdapter = new VideosAdapter(mContext, videoList, countResult, 1);
            listSerial.setAdapter(mAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addData(ArrayList<Content> videoList)
    {
        // Appends to the list that page 1 bound, so positions keep matching what onItemClick reads
        // through getItem.
        mAdapter.addAll(videoList);
        mAdapter.notifyDataSetChanged();
    }

    private class PagenateContent extends AsyncTask<Integer, Void, Integer>
    {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                loadData(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {

        }

    }

    public void callAsyncTask(int pagenumber, int totalItems) {
        // Example: if getPerPage gave 20 and totalItems is 45, integer division gives a limit of
        // 45/20 + 1 = 3, so pages 2 and 3 load and page 4 is refused. getPerPage must parse as a
        // nonzero integer.
        if(pagenumber <= totalItems/Integer.parseInt(CommonUrls.getPerPage()) + 1) {
            PagenateContent task = new PagenateContent();
            task.execute(pagenumber);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if(!HttpHelpers.isInternetAvailable())
        {
            Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // getItem reads the adapter's list, which also holds the appended pages.
            Content content = mAdapter.getItem(position);
            playContent(content, true);
        }
    }
}
