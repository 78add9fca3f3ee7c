/*
 * Shows each Content as a home-screen program tile with its title, provider and poster, using the
 * holder pattern so recycled tiles only rebind their data. Posters come from the shared Volley
 * loader, with program_default shown while loading and on failure. Tapping a tile passes its item
 * to MainActivity.handleNavigation as "content", so the Activity supplied must be a MainActivity.
 */
package com.teldanix.onair.adapters;

import android.annotation.SuppressLint;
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

public class HomeProgramAdapter extends ArrayAdapter<Content>{
	private Activity mContext;
	private ArrayList<Content> contentList;
	private boolean mType = false;

	public HomeProgramAdapter(Activity context, ArrayList<Content> contentList) {
		super(context, R.layout.item_home_program, contentList);
		this.mContext = context;
		this.contentList = contentList;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View existingTemplate, ViewGroup parent){
		View itemTemplate = existingTemplate;
		ViewHolder holder = null;
		
		final Content content;
		// Only a freshly inflated tile looks up its views; a recycled one gets them back from the
		// holder stored on its tag.
		if(itemTemplate == null){
			LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemTemplate =  inflater.inflate(R.layout.item_home_program, null, true);
			holder = new ViewHolder();
			holder.ContentTitle = (TextView) itemTemplate.findViewById(R.id.program_title);
			holder.ContentPoster = (ImageView) itemTemplate.findViewById(R.id.poster);
			holder.ContentProvider = (TextView) itemTemplate.findViewById(R.id.provider);
			itemTemplate.setTag(holder);
		}else{
			holder = (ViewHolder)existingTemplate.getTag();
		}

		ImageLoader loader = MyVolley.getImageLoader();
		
		content = contentList.get(position);
		holder.ContentTitle.setText(content.title);
		holder.ContentProvider.setText(content.provider);
		loader.get(content.posterURL, ImageLoader.getImageListener(holder.ContentPoster, R.drawable.program_default, R.drawable.program_default));
		
		// The listener is replaced on every bind, so it always refers to the item now at this
		// position and not to one the recycled tile showed before.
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
		public TextView ContentProvider;
	}
}
