/*
 * Shows production entries in a grid, loaded page by page from a JSON endpoint with no genre
 * filter. onCreateView builds the grid and requests page 1. In loadData's reply, page 1 creates a
 * new ProductionAdapter and any later page is appended to the current one. callAsyncTask loads
 * further pages through an AsyncTask, bounded by the total count. A tap on any cell, when online,
 * asks MainActivity to switch fragments.
 */
package com.teldanix.onair.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.teldanix.onair.adapters.ProductionAdapter;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.items.Production;
import com.teldanix.onair.utilsonair.AlertDialogManager;
import com.teldanix.onair.utilsonair.CommonUrls;
import com.teldanix.onair.utilsonair.HttpHelpers;
import com.teldanix.onair.utilsonair.MyVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements only the item-click listener, since this screen has no genre dialog.
 */
public class ProductionFragment extends Fragment implements AdapterView.OnItemClickListener{

    Activity mContext;

    AlertDialogManager mDialog;

    ArrayList<Production> mProductionList;
    
    GridView list;
    private String TAG="ProductionFragment";
    ProductionAdapter mAdapter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a MainActivity to set the toolbar title and logo. Otherwise the
        // exception is printed, and attaching goes on with the bar unchanged.
        try{
            ((MainActivity) activity).setupActionBar(getResources().getString(R.string.title_production),
                    R.drawable.toolbar_logo_production);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_production, container, false);
        // mContext becomes available only here, and the empty view, adapter and toast all use it
        // afterwards.
        mContext = this.getActivity();
       
        list = (GridView) rootView.findViewById(R.id.gridview_production);
        list.setOnItemClickListener(this);

        // The text view added to fragment_container becomes the grid's empty view. It is shown
        // while there is no adapter yet or the adapter has no items.
        TextView emptyView = new TextView(mContext);
        emptyView.setTextColor(getResources().getColor(R.color.empty_text));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(getResources().getString(R.string.msg_not_found));
        ((LinearLayout) rootView.findViewById(R.id.fragment_container)).addView(emptyView);
        list.setEmptyView(emptyView);

        
        // Page 1 routes the reply to bindData, which creates the adapter.
        loadData(1);
        return rootView;
    }
    
    /**
     * Fetches one page of productions and passes the parsed rows on by page number. Only the
     * request is queued here; the grid changes when the listener runs.
     */
    private void loadData(final int pageId) {
        final ArrayList<Production> productionList = new ArrayList<Production>();

        Log.i(TAG, "Load data from:" + CommonUrls.getProductionsURL());



        // The path holds only the page and the per-page size. For example, page 2 with a per-page
        // value of "10" gives base + "/2/10".
        String url = CommonUrls.getProductionsURL()+  "/" + pageId +"/"+CommonUrls.getPerPage();

        RequestQueue queue = MyVolley.getRequestQueue();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                   

                    // The rows are taken from data.result.out_result and the total from
                    // data.result.out_count. A missing key is caught below, and nothing is shown
                    // from this reply.
                    JSONArray result = response.getJSONObject("data").getJSONObject("result").getJSONArray("out_result");
                    int countResult = response.getJSONObject("data").getJSONObject("result").getInt("out_count");

                    for (int i = 0; i < result.length(); i++) {

                        JSONObject entry = result.getJSONObject(i);


                        // Text fields are read with getString and the four counts with getInt. A
                        // missing key, or a count that is not numeric, throws and drops the whole
                        // page.
                        Production content = new Production();
                        
                        content.name = entry.getString("name");
                        content.header_picture = entry.getString("header_picture");
                        content.logo_picture = entry.getString("logo_picture");
                        content.thumb_picture = entry.getString("thumb_picture");
                        content.admin_key = entry.getString("admin_key");
                        content.user_key=entry.getString("user_key");
                        content.ui_id=entry.getString("ui_id");
                        content.alias=entry.getString("alias");
                        content.description=entry.getString("description");
                        content.serial_count=entry.getInt("serial_count");       
                        content.program_count=entry.getInt("program_count");   
                        content.video_count=entry.getInt("video_count");   
                        content.movie_count=entry.getInt("movie_count");   
                        productionList.add(content);
                    }
                    // Page 1 creates a new adapter; any other page is appended to whichever
                    // adapter is current when the reply arrives.
                    if(pageId==1)
                        bindData(productionList,countResult);
                    else
                    	addData(productionList);
                } catch (JSONException e) {
                    Log.i(TAG, ">>>>>>>>>>>>>>>EXCEPTION<<<<<<<<<<<<<");
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged, and the grid keeps its previous contents.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The request sends a JSON Content-Type header and no other header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };


        queue.add(jsonObjReq);
    }


    /**
     * Installs a ProductionAdapter holding these rows and the total count, which replaces whatever
     * the grid showed. If the constructor throws, the previous adapter is kept.
     */
    private void bindData(ArrayList<Production> contentList,int count) {


        Log.d(TAG,""+contentList.size());
        try{
            mAdapter = new ProductionAdapter(mContext, contentList, this,count);
            list.setAdapter(mAdapter);
        }
        catch (Exception ex){ex.printStackTrace();}

    }
    /**
     * Appends to the existing adapter and notifies the grid; it relies on a page-1 bind having set
     * mAdapter.
     */
    private void addData(ArrayList<Production> contentList)
    {
    	mAdapter.addAll(contentList);
    	mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> a, View v, int i, long id) 
    {

        // The tapped position and id are not read. When online, every tap calls replaceFragment
        // with the same argument 1; when offline, only a toast is shown.
        boolean isOnline = HttpHelpers.isInternetAvailable();
        if(!isOnline)
        {
         Toast.makeText(mContext.getApplicationContext(), getString(R.string.msg_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
        else
        {
        	((MainActivity)getActivity()).replaceFragment(1);
        }

    }
    
   
	/**
	 * Pages are allowed up to totalItems / perPage + 1 with integer division: 12 items at "5" per
	 * page give 12 / 5 + 1 = 3, so page 3 loads and page 4 does not. getPerPage must parse as an
	 * int.
	 */
	public void callAsyncTask(int pageNumber, int totalItems) {
		if (pageNumber <= ((totalItems / Integer.parseInt(CommonUrls.getPerPage())) + 1)) {
			new PagenateContent().execute(pageNumber);
		}
	}

    /**
     * The hooks before and after the background step are empty, and the returned page is not used.
     * Rows reach the grid through loadData's listener.
     */
    private class PagenateContent extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Integer... page) {
			try {
				// Only enqueues the request for page[0], so the background step ends as soon as
				// the request is queued.
				loadData(page[0]);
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
