/*
 * Shows Production items with a name, program and video counts and a logo picture, and pages in
 * more items through the owning ProductionFragment. When the last row is bound at a new row count,
 * pageNumber is raised and the fragment's callAsyncTask is called with it and the fixed page size
 * count. requestedAt holds the row count at the last request, so each count triggers at most one
 * request.
 */
package com.teldanix.onair.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.fragments.ProductionFragment;
import com.teldanix.onair.items.Production;
import com.teldanix.onair.utilsonair.MyVolley;

import java.util.ArrayList;

public class ProductionAdapter extends ArrayAdapter<Production> {
	private Activity context;
	private ArrayList<Production> contentList;
	private int pageNumber, count, requestedAt;
	private Fragment frag;
	
	/**
	 * frag must be a ProductionFragment, or the cast throws at construction; pageNumber starts at
	 * 1, so the first request asks for page 2.
	 */
	public ProductionAdapter(Activity context, ArrayList<Production> contentList, Fragment frag, int count) {
		super(context, R.layout.item_production, contentList);
		this.context = context;
		this.contentList = contentList;
		this.frag = (ProductionFragment) frag;
		pageNumber = 1;
		this.count = count;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View existingTemplate, ViewGroup parent){
		View itemTemplate = existingTemplate;
		ViewHolder holder = null;
		
		final Production content;
		if(itemTemplate == null){
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemTemplate =  inflater.inflate(R.layout.item_production, null, true);
			holder = new ViewHolder();
			holder.ProductionName = (TextView) itemTemplate.findViewById(R.id.production_name);
			holder.ContentPoster = (ImageView) itemTemplate.findViewById(R.id.production_cover);
			holder.ProgramCount = (TextView) itemTemplate.findViewById(R.id.production_playlist);
			holder.VideoCount = (TextView) itemTemplate.findViewById(R.id.production_video);
			itemTemplate.setTag(holder);
		}else{
			holder = (ViewHolder)existingTemplate.getTag();
		}
		
		content = contentList.get(position);
		holder.ProductionName.setText(content.name);
		// The counts are turned into strings first, because setText given a bare int reads it as a
		// resource id.
		holder.ProgramCount.setText(String.valueOf(content.program_count));
		holder.VideoCount.setText(String.valueOf(content.video_count));
		ImageLoader loader = MyVolley.getImageLoader();
		loader.get(content.logo_picture, ImageLoader.getImageListener(holder.ContentPoster, R.drawable.program_default, R.drawable.program_default));
			
		// Reaching the last row loads the next page, once per row count: binding the same last row
		// again asks for nothing until that page has added its rows.
		if(position == getCount() - 1 && getCount() > requestedAt) {
			// Example: with 10 rows, binding row 9 sets requestedAt to 10 and asks for page 2;
			// binding row 9 again does nothing, and once page 2 brings the total to 20, row 19
			// asks for page 3.
			requestedAt = getCount();
			pageNumber++;
			((ProductionFragment)frag).callAsyncTask(pageNumber, count);
		}
		
		return itemTemplate;
	}
	
	static class ViewHolder{
		public ImageView ContentPoster;
		public TextView ProductionName;
		public TextView ProgramCount;
		public TextView VideoCount;
	}
}
