/*
 * Shows a pageable list of Content rows with title, description, duration, genre, view count and
 * poster, and asks its owning fragment for the next page when the last row is bound. The fragId
 * given to the paging constructor picks the type frag is cast to and, later, whose callAsyncTask
 * runs: 1 movie, 2 kids, 4 program, 5 serial. Id 3 is cast but requests nothing, and neither does
 * any other id. pagenumber, genreId and count go with each request, and requestedAt keeps the row
 * count at which the last request was made.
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
import com.teldanix.onair.fragments.KidsFragment;
import com.teldanix.onair.fragments.MovieFragment;
import com.teldanix.onair.fragments.ProductionFragment;
import com.teldanix.onair.fragments.ProgramFragment;
import com.teldanix.onair.fragments.SerialFragment;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.MyVolley;

import java.util.ArrayList;

public class MoviesAdapter extends ArrayAdapter<Content> {
	private Activity context;
	private ArrayList<Content> contentList;
	/**
	 * requestedAt starts at 0, so the first bind of the last row in a non-empty list always passes
	 * the paging check.
	 */
	private int pagenumber, genreId, count, fragId, requestedAt;
	private Fragment frag;
	
	/**
	 * With this constructor fragId stays 0, so reaching the last row still moves the counters but
	 * calls no fragment.
	 */
	public MoviesAdapter(Activity context, ArrayList<Content> contentList) {
		super(context, R.layout.item_movie_adapter, contentList);
		this.context = context;
		this.contentList = contentList;
	}
	
	public MoviesAdapter(Activity context, ArrayList<Content> contentList, Fragment frag, int genreId, int count,int fragId) {
		super(context, R.layout.item_video_adapter, contentList);
		this.context = context;
		this.contentList = contentList;
		this.pagenumber = 1;
		this.genreId = genreId;
		this.count = count;
		this.fragId = fragId;
		
		// Casting here fails at once if the fragment does not match its id, instead of on the
		// first page request.
		switch(fragId) {		
		case 1: this.frag = (MovieFragment) frag; break;
		case 2: this.frag = (KidsFragment) frag; break;
		case 3: this.frag = (ProductionFragment) frag; break;
		case 4: this.frag = (ProgramFragment) frag; break;
		case 5: this.frag = (SerialFragment) frag; break;
		default: break;
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View existingTemplate, ViewGroup parent){
		View itemTemplate = existingTemplate;
		ViewHolder holder = null;
		
		final Content content;
		if(itemTemplate == null){
			LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemTemplate =  inflater.inflate(R.layout.item_movie_adapter, null, true);
			holder = new ViewHolder();
			holder.ContentTitle = (TextView) itemTemplate.findViewById(R.id.movie_title);
			holder.ContentPoster = (ImageView) itemTemplate.findViewById(R.id.movie_poster);
			holder.ContentDescription = (TextView) itemTemplate.findViewById(R.id.movie_description);
			holder.ContentDuration = (TextView) itemTemplate.findViewById(R.id.movie_duration);
			holder.ContentGenre = (TextView) itemTemplate.findViewById(R.id.movie_genre);
			holder.ContentViews = (TextView) itemTemplate.findViewById(R.id.movie_views);	
			itemTemplate.setTag(holder);
		}else{
			holder = (ViewHolder)existingTemplate.getTag();
		}
		
		content = contentList.get(position);
		holder.ContentTitle.setText(content.title);
		// A null or empty description is replaced by the description_notfound string resource, so
		// the row never shows blank text.
		if(content.description == null || content.description.isEmpty()) {
			holder.ContentDescription.setText(context.getResources().getString(R.string.description_notfound));
		} else {
		holder.ContentDescription.setText(content.description);
		}
		holder.ContentDuration.setText(content.duration);
		holder.ContentGenre.setText(content.genre);
		// Concatenating with an empty string turns views into text before it is set.
		holder.ContentViews.setText(""+ content.views);
		
		ImageLoader loader = MyVolley.getImageLoader();
		loader.get(content.posterURL, ImageLoader.getImageListener(holder.ContentPoster, R.drawable.movie_default, R.drawable.movie_default));
		
		// Reaching the last row loads the next page, once per row count: binding the same last row
		// again asks for nothing until that page has added its rows.
		if(position == getCount() - 1 && getCount() > requestedAt) {
			// Example: with 20 rows, binding row 19 gives 20 > 0, so requestedAt becomes 20 and
			// pagenumber goes from 1 to 2 before the request; once 20 more rows arrive, row 39
			// gives 40 > 20 and page 3 follows.
			requestedAt = getCount();
			pagenumber++;
			switch(fragId) {
			case 1: ((MovieFragment)frag).callAsyncTask(pagenumber, genreId, count); break;
			case 2: ((KidsFragment)frag).callAsyncTask(pagenumber, genreId, count); break;
			case 4: ((ProgramFragment)frag).callAsyncTask(pagenumber, genreId, count); break;
			case 5: ((SerialFragment)frag).callAsyncTask(pagenumber, genreId, count); break;
			default: break;
			}
		}
		
		return itemTemplate;
	}
	
	static class ViewHolder{
		public ImageView ContentPoster;
		public TextView ContentTitle, ContentDescription, ContentDuration,ContentGenre,ContentViews;
	}
}
