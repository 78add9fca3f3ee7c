/*
 * Lists serial or program Content rows with a title, a provider-or-description line, genre,
 * serial_count and poster, and pages in more rows from a ProgramFragment or SerialFragment. fragId
 * 1 maps to ProgramFragment and 2 to SerialFragment, both for the cast of frag and for the
 * callAsyncTask that runs when the last row is bound at a new row count. Other ids, and the
 * two-argument constructor, request nothing. pagenumber, genreId and count go with each request,
 * and requestedAt stops repeats at the same row count.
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
import com.teldanix.onair.fragments.ProgramFragment;
import com.teldanix.onair.fragments.SerialFragment;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.MyVolley;

import java.util.ArrayList;

/**
 * The InflateParams warning is silenced for the whole class because rows are inflated without a
 * parent.
 */
@SuppressLint("InflateParams")
public class SerialAdapter extends ArrayAdapter<Content> {
	private Activity context;
	private ArrayList<Content> contentList;
	private int pagenumber, genreId, count, fragId, requestedAt;
	private Fragment frag;
	
	
	/**
	 * Leaves fragId at 0, so this form never asks for more pages.
	 */
	public SerialAdapter(Activity context, ArrayList<Content> contentList) {
		super(context, R.layout.item_serial, contentList);
		this.context = context;
		this.contentList = contentList;
	}
	public SerialAdapter(Activity context, ArrayList<Content> contentList, Fragment frag, int genreId, int count,int fragId) {
		super(context, R.layout.item_serial, contentList);
		this.context = context;
		this.contentList = contentList;
		// Starting at 1 means the first request, made after the increment, asks for page 2.
		this.pagenumber = 1;
		this.genreId = genreId;
		this.count = count;
		this.fragId = fragId;
		
		switch(fragId) {		
		case 1: this.frag = (ProgramFragment) frag; break;
		case 2: this.frag = (SerialFragment) frag; break;
		default: break; }
	}
	
	@Override
	public View getView(int position, View existingTemplate, ViewGroup parent){
		View itemTemplate = existingTemplate;
		ViewHolder holder = null;
		
		final Content content;
		if(itemTemplate == null){
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemTemplate =  inflater.inflate(R.layout.item_serial, null, true);
			holder = new ViewHolder();
			holder.ContentTitle = (TextView) itemTemplate.findViewById(R.id.movie_title);
			holder.ContentPoster = (ImageView) itemTemplate.findViewById(R.id.movie_poster);
			holder.ContentProvider = (TextView) itemTemplate.findViewById(R.id.movie_description);
			holder.ContentClass = (TextView) itemTemplate.findViewById(R.id.movie_genre);
			holder.ContentCount = (TextView) itemTemplate.findViewById(R.id.movie_views);	
			itemTemplate.setTag(holder);
		}else{
			holder = (ViewHolder)existingTemplate.getTag();
		}
		
		content = contentList.get(position);
		holder.ContentTitle.setText(content.title);
		
		// The second line prefers provider, then description, then the provider_notfound string:
		// provider "X" shows X, an empty provider with description "Y" shows Y, and both null or
		// empty show the resource text.
		if((content.provider == null || content.provider.isEmpty()) && (content.description == null || content.description.isEmpty())) {
			holder.ContentProvider.setText(context.getResources().getString(R.string.provider_notfound));
		} else if(!(content.provider == null || content.provider.isEmpty())){
			holder.ContentProvider.setText(content.provider);
		} else {
			holder.ContentProvider.setText(content.description);
		}
		
		holder.ContentClass.setText(content.genre);
		holder.ContentCount.setText(content.serial_count);
		
		ImageLoader loader = MyVolley.getImageLoader();
		loader.get(content.posterURL, ImageLoader.getImageListener(holder.ContentPoster, R.drawable.video_default, R.drawable.video_default));
		
		// Reaching the last row loads the next page, once per row count: binding the same last row
		// again asks for nothing until that page has added its rows.
		if(position == getCount() - 1 && getCount() > requestedAt) {
			// Example: with 15 rows, binding row 14 sets requestedAt to 15 and requests page 2;
			// later binds of row 14 do nothing until the list grows past 15.
			requestedAt = getCount();
			pagenumber++;
			switch(fragId) {
			case 1: ((ProgramFragment)frag).callAsyncTask(pagenumber, genreId, count); break;
			case 2: ((SerialFragment)frag).callAsyncTask(pagenumber, genreId, count); break;
			default: break;
			}
		}
		
		return itemTemplate;
	}
	
	static class ViewHolder{
		public ImageView ContentPoster;
		public TextView ContentTitle, ContentClass, ContentProvider,ContentCount;
	}
}
