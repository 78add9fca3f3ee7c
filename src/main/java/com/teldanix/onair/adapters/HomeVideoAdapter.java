/*
 * Shows each Content as a home-screen video tile with a title and a poster loaded through the
 * shared Volley loader, with video_default standing in while it loads or if it fails. Tiles cache
 * their two views in a ViewHolder on the tag, and recycled tiles skip the lookups. A tap calls
 * MainActivity.handleNavigation with the item and "content", so the Activity passed in must be a
 * MainActivity.
 */
package com.teldanix.onair.adapters;

import android.app.Activity;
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

import java.util.ArrayList;

public class HomeVideoAdapter extends ArrayAdapter<Content> {
	private ArrayList<Content> contentList;
	private Context mContext;
	
	/**
	 * The Activity is kept as a plain Context; the cast back to MainActivity happens only when a
	 * tile is tapped.
	 */
	public HomeVideoAdapter(Activity context, ArrayList<Content> contentList) {
		super(context, R.layout.item_home_video, contentList);
		mContext = context;
		this.contentList = contentList;
	}
	
	@Override
	public View getView(int position, View existingTemplate, ViewGroup parent){
		View itemTemplate = existingTemplate;
		ViewHolder holder = null;
		
		final Content content;
		if(itemTemplate == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemTemplate =  inflater.inflate(R.layout.item_home_video, null, true);
			holder = new ViewHolder();
			holder.ContentTitle = (TextView) itemTemplate.findViewById(R.id.title);
			holder.ContentPoster = (ImageView) itemTemplate.findViewById(R.id.video_poster);
			itemTemplate.setTag(holder);
		}else{
			holder = (ViewHolder)existingTemplate.getTag();
		}
		
		content = contentList.get(position);
		holder.ContentTitle.setText(content.title);
		ImageLoader loader = MyVolley.getImageLoader();
		loader.get(content.posterURL, ImageLoader.getImageListener(holder.ContentPoster, R.drawable.video_default, R.drawable.video_default));
		
		// Because it is replaced on every bind, the listener's captured content always matches the
		// row currently shown.
		itemTemplate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity)mContext).handleNavigation( content, true, "content");
			}
		});
		return itemTemplate;
	}
	
	static class ViewHolder{
		public ImageView ContentPoster;
		public TextView ContentTitle;
	}
}
