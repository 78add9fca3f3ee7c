/*
 * Binds each Content to a TV-channel tile with the program title, time, an archive label, a small
 * wide preview and the channel logo. Views are cached in a ViewHolder on first inflation and
 * reused when the list recycles a tile. The logo address is built from the item's alias, so each
 * bind sends two requests through the shared Volley loader. Tapping hands the item to
 * MainActivity.handleNavigation with the "tv" type, so the context must be a MainActivity.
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

import java.util.ArrayList;

public class HomeTvAdapter extends ArrayAdapter<Content> {
	private ArrayList<Content> mContentList;
	private Context mContext;
	
	public HomeTvAdapter(Context context, ArrayList<Content> items) {
		super(context, R.layout.item_home_tv, items);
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
			itemTemplate =  inflater.inflate(R.layout.item_home_tv, null, true);
			holder = new ViewHolder();
			holder.ContentTime = (TextView) itemTemplate.findViewById(R.id.tv_time);
			holder.ContentTitle = (TextView) itemTemplate.findViewById(R.id.title);
			holder.TextHasArchive = (TextView) itemTemplate.findViewById(R.id.text_has_archive);
			holder.ContentPoster = (ImageView) itemTemplate.findViewById(R.id.tv_poster);
			holder.Logo = (ImageView) itemTemplate.findViewById(R.id.tv_logo);
			itemTemplate.setTag(holder);
		}else{
			holder = (ViewHolder)existingTemplate.getTag();
		}
		
		content = mContentList.get(position);
		holder.ContentTitle.setText(content.programTitle);
		holder.ContentTime.setText(content.duration);
		
		// The archive label is hidden only when has_archive is 0, and shown again for any other
		// value, because a recycled row keeps the previous item's state.
		if(content.has_archive == 0) {
			holder.TextHasArchive.setVisibility(View.INVISIBLE);
		} else {
			holder.TextHasArchive.setVisibility(View.VISIBLE);
		}
		
		ImageLoader loader = MyVolley.getImageLoader();
		// The preview uses wideSmallUrl rather than posterURL, with program_default shown while it
		// loads and if it fails.
		loader.get(content.wideSmallUrl, ImageLoader.getImageListener(holder.ContentPoster, R.drawable.program_default, R.drawable.program_default));
		
		ImageLoader loaderLogo = MyVolley.getImageLoader();
		// The logo URL is a fixed image folder plus the alias and a .png suffix, so for alias
		// "abc" it ends in "abc.png"; login_logo stands in while loading or on failure.
		loaderLogo.get("http://tv.media.example/images/tv-logo/png/" + content.alias + ".png", ImageLoader.getImageListener(holder.Logo, R.drawable.login_logo, R.drawable.login_logo));
		
		// The click listener is set on each bind so a recycled tile opens the item it currently
		// shows.
		itemTemplate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainActivity)mContext).handleNavigation(content, true, "tv");
			}
		});
		return itemTemplate;
	}
	
	static class ViewHolder{
		public ImageView ContentPoster;
		public TextView ContentTitle;
		public TextView ContentTime;
		public TextView TextHasArchive;
		public ImageView Logo;
	}
}
