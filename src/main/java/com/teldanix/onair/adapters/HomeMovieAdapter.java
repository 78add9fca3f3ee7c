/*
 * Binds each Content in a list to a home-screen movie tile showing view and like counts and a
 * poster fetched through the shared Volley image loader. New tiles cache their views in a
 * ViewHolder on the tag and recycled tiles reuse it. Every bind rewrites the texts, the image
 * request and the click handler, so nothing carries over from the item the tile showed before. A
 * tap hands the item to MainActivity's navigation with the "content" type, so the context given
 * must be that activity.
 */
package com.teldanix.onair.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.app.MainActivity;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.MyVolley;
import com.teldanix.onair.utilsonair.Typefaces;

import java.util.ArrayList;

public class HomeMovieAdapter extends ArrayAdapter<Content> {
	private ArrayList<Content> mContentList;
	private Context mContext;
	
	public HomeMovieAdapter(Context context, ArrayList<Content> items) {
		super(context, R.layout.item_home_movie, items);
		mContext = context;
		mContentList = items;
	}

	
	@Override
	public View getView(int position, View existingTemplate, ViewGroup parent) {
		View itemTemplate = existingTemplate;
		ViewHolder holder = null;
		
		final Content content;
		if(itemTemplate == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemTemplate =  inflater.inflate(R.layout.item_home_movie, null, true);
			holder = new ViewHolder();
			holder.ContentPoster = (ImageView) itemTemplate.findViewById(R.id.poster);
			holder.ContentView = (TextView) itemTemplate.findViewById(R.id.txtCountView);
			holder.ContentLike = (TextView) itemTemplate.findViewById(R.id.txtCountLike);			
			((TextView)itemTemplate.findViewById(R.id.icCountLike)).setTypeface(Typefaces.get(mContext, "fonts/fontawesome.ttf"));
			((TextView)itemTemplate.findViewById(R.id.icCountView)).setTypeface(Typefaces.get(mContext, "fonts/fontawesome.ttf"));
			itemTemplate.setTag(holder);
		}else{
			holder = (ViewHolder)existingTemplate.getTag();
		}
		
		content = mContentList.get(position);
		holder.ContentView.setText(content.views);
		holder.ContentLike.setText(content.likes);
		ImageLoader loader = MyVolley.getImageLoader();
		// The placeholder drawable shows while the poster loads and also if the load fails, since
		// the same resource is given for both cases.
		loader.get(content.posterURL, ImageLoader.getImageListener(holder.ContentPoster, R.drawable.default_movie, R.drawable.default_movie));
		
		itemTemplate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity)mContext).handleNavigation(content, true, "content");
			}
		});
		return itemTemplate;
	}

	@Override
	public Content getItem(int position) {
		return mContentList.get(position);
	}

	static class ViewHolder{
		public ImageView ContentPoster;
		public TextView ContentLike;
		public TextView ContentView;
	}
}
