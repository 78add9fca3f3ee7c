/*
 * Builds the home screen from four horizontal rows: live TV, movies, videos and programs. The
 * arrays urls, layout_ids and type are parallel, and onCreateView fires one loadData per index,
 * passing the index as what. Each reply is parsed into Content items. bindData then picks the row
 * adapter by container id, builds every item view and adds it to the row followed by a 10-pixel
 * spacer. The TV row reads alias and archive fields and derives a start time from its image URL,
 * the programs row reads a smaller set of fields, and the movie and video rows read the full media
 * fields.
 */
package com.teldanix.onair.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.adapters.HomeMovieAdapter;
import com.teldanix.onair.adapters.HomeProgramAdapter;
import com.teldanix.onair.adapters.HomeTvAdapter;
import com.teldanix.onair.adapters.HomeVideoAdapter;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.CommonUrls;
import com.teldanix.onair.utilsonair.MyVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    public static String TAG="HomePage";
    Activity mContext;
    ViewFlipper viewFlipper;
    ArrayList<Content> mContentList;
    ArrayAdapter<Content> mAdapter;
    /**
     * Entries line up by index with layout_ids and type; the movie and video URLs carry the fixed
     * path /0/1/10.
     */
    String[] urls = {CommonUrls.getLiveTvURL(),CommonUrls.getMovieURL()+"/0/1/10",CommonUrls.getVideoURL()+"/0/1/10",CommonUrls.getProgramsURL()};
    int[] layout_ids={R.id.featuredTv,R.id.featuredMovie,R.id.featuredVideo,R.id.featuredProgram};
    /**
     * Only the first entry is true, which marks the live TV row for the TV-specific parsing in
     * loadData.
     */
    boolean[] type={true,false,false,false};


    public HomeFragment() {
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            ((MainActivity)activity).setupActionBar(getResources().getString(R.string.title_home),R.drawable.toolbar_logo_home);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
        mContext = getActivity();

        ImageView slider_img = (ImageView) rootView.findViewById(R.id.slider_img);

        slider_img.setOnTouchListener(null);

        // The four requests are independent, so the rows may fill in any order. Each reply finds
        // its own row by layout id.
        for(int i=0; i<urls.length; i++){
            loadData(urls[i],layout_ids[i],type[i],i);
        }

        ((MainActivity)getActivity()).setupActionBar(getResources().getString(R.string.title_home),R.drawable.toolbar_logo_home);

        return rootView;
    }


    /**
     * what is the row index; the value 3 marks the programs row, whose entries have no type field
     * and name their provider as provider_name.
     */
    private void loadData(String url,final int layout_id,final boolean istv,final int what){
        final ArrayList<Content> contentList= new ArrayList<>();

        Log.i(TAG, "Load data from:"+url);

        RequestQueue queue = MyVolley.getRequestQueue();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,url,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    JSONArray result = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                    int forI=10;  // since we are only showing 10 items in Homepage

                    // Non-TV rows are capped at 10 items, while TV takes every channel. For
                    // example, a 25-item movie reply gives 10 items and a 25-channel TV reply
                    // gives 25.
                    if(result.length()<=10 || istv){
                        forI=result.length();
                    }

                    for(int i = 0; i < forI; i++) {
                        JSONObject entry = result.getJSONObject(i);

                        Content info = new Content();
                        info.id = entry.getString("id");
                        info.title= entry.getString("title");
                        info.posterURL = entry.getString("poster_url");
                        info.wideSmallUrl = entry.getString("wide_small_url");
                        if(what!=3) {
                            info.type = entry.getString("type");
                        }
                        info.streamUrl = entry.getString("stream_url");


                        // Every non-TV entry must have a genre. A missing required key throws
                        // JSONException, which drops the whole row.
                        if(!istv)
                        {
                            if(what!=3){
                                info.views = entry.getString("views");
                                info.provider = entry.getString("provider");
                                info.description = entry.getString("description");
                                info.duration = entry.getString("duration");
                                info.likes = entry.getString("likes");
                            }
                            else{
                                info.provider = entry.getString("provider_name");
                            }

                            info.genre = entry.getString("genre");
                        }
                        else
                        {
                            info.alias = entry.getString("alias");
                            // For TV, duration holds the start time parsed from the image URL, not
                            // a length.
                            info.duration= parseStartTime(info.wideSmallUrl);
                            info.genre = "tv";
                            // isNull is also true when the key is absent, so a channel without a
                            // program falls back to its own title.
                            if(entry.isNull("program_title"))
                            {
                                info.programTitle = info.title;
                            }
                            else
                            {
                                info.programTitle = entry.getString("program_title");
                            }
                            // has_archive is set only when present; otherwise Content keeps its
                            // default value.
                            if(entry.has("has_archive"))
                            {
                                info.has_archive = entry.getInt("has_archive");
                            }
                        }
                        contentList.add(info);

                    }
                    bindData(contentList,layout_id,istv);
                } catch (JSONException e) {
                    Log.i(TAG, ">>>>>>>>>>>>>>>EXCEPTION<<<<<<<<<<<<<");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, "HF Error: " + error.getMessage());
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
     * findViewById on the activity finds the row only once the fragment's layout is attached. Item
     * views are built by calling the adapter's getView directly, with no parent. Any failure here
     * is caught and logged, which leaves that row empty.
     */
    private void bindData(ArrayList<Content> contentList, int layout_id,boolean type){
        Log.d(TAG, ""+contentList.size());

        try {

            switch(layout_id){
                case R.id.featuredTv: mAdapter = new HomeTvAdapter(mContext, contentList); break;
                case R.id.featuredMovie: mAdapter = new HomeMovieAdapter(mContext, contentList); break;
                case R.id.featuredProgram: mAdapter = new HomeProgramAdapter(mContext, contentList); break;
                case R.id.featuredVideo: mAdapter = new HomeVideoAdapter(mContext, contentList); break;
            }

            LinearLayout layout = (LinearLayout) mContext.findViewById(layout_id);

            int adapterCount = mAdapter.getCount();

            for (int i = 0; i < adapterCount; i++) {
                View item = mAdapter.getView(i, null, null);
                if(item != null){
                    LinearLayout marginRigt =  new LinearLayout(mContext);

                    marginRigt.setLayoutParams(new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT));
                    layout.addView(item);
                    layout.addView(marginRigt);
                }
                else{
                    Log.e(TAG, "NULL: "+i );
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits the URL on hyphens and joins the fifth and sixth pieces as hour:minute. For example,
     * pieces a-b-c-d-14-30-e give "14:30", and six or fewer pieces leave "00:00".
     */
    private String parseStartTime( String imageUrl) {

        String[] c = imageUrl.split("-");
        String time = "00:00";

        if(c.length > 5 ) {
            time = c[4] + ":" + c[5]; // hour and minute parts of the wide_small_url file name
        }

        return time;
    }
}
