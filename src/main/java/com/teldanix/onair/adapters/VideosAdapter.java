/*
 * Shows video rows and drives endless scrolling: when the last row is bound, the adapter asks its
 * owner for the next page. Each row shows the title, the provider or fallback text, duration,
 * genre, view count and a poster. The constructor used decides the owner. The six-argument form
 * routes requests to one of four fragment types chosen by fragId. The four-argument form sets
 * fragId to -1 and routes by type, where type 1 calls back into the DetailProgram activity passed
 * as the context. The two-argument form leaves fragId and type at 0, so it never requests a page.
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
import com.teldanix.onair.app.DetailProgram;
import com.teldanix.onair.fragments.ComedyFragment;
import com.teldanix.onair.fragments.KidsFragment;
import com.teldanix.onair.fragments.SportFragment;
import com.teldanix.onair.fragments.VideoFragment;
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.MyVolley;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class VideosAdapter extends ArrayAdapter<Content> {
	private Activity context;
	private int pagenumber;
	private int genreId;
	private int fragId;
	/**
	 * count is the total the owner supplied and is passed back unchanged on each request.
	 * requestedAt is the row count at the last request and starts at 0.
	 */
	private int count,type,requestedAt;
	private Fragment frag;
	private ArrayList<Content> contentList;

	public VideosAdapter(Activity _context, ArrayList<Content> _contentList) {
		super(_context, R.layout.item_video_adapter, _contentList);
		this.context = _context;
		this.contentList = _contentList;
		this.fragId = 0;
	}

	public VideosAdapter(Activity _context, ArrayList<Content> _contentList, int _count, int _type) {
		super(_context, R.layout.item_video_adapter, _contentList);
		this.context = _context;
		this.contentList = _contentList;
		// Starts at 1 because the first page is already in the list, so the first request asks for
		// page 2.
		this.pagenumber = 1;
		// -1 marks an activity owner, so paging goes through type instead of a fragment.
		this.fragId = -1;
		this.count = _count;
        this.genreId = 0;
        this.type = _type;

	}

	public VideosAdapter(Activity _context, ArrayList<Content> _contentList, Fragment _frag, int _genreId, int _count, int _fragId) {
		super(_context, R.layout.item_video_adapter, _contentList);
		this.context = _context;
		this.contentList = _contentList;
		this.pagenumber = 1;
		this.genreId = _genreId;
		this.count = _count;
        this.type = -1;
		this.fragId = _fragId;

		// Each cast checks that _frag really is the class that fragId names, so a mismatch throws
		// ClassCastException here rather than during scrolling. Any other fragId leaves frag null,
		// and paging then does nothing.
		switch(_fragId)
		{
			case 1:
				this.frag = ((VideoFragment)_frag);
				break;
			case 2:
				this.frag = ((SportFragment) _frag);
				break;
			case 3:
				this.frag = ((ComedyFragment) _frag);
				break;
			case 4:
				this.frag = ((KidsFragment) _frag);
				break;
			default:
				break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View template = convertView;
		ViewHolder template_holder;

		if (template == null) {
			LayoutInflater inflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			template = inflator.inflate(R.layout.item_video_adapter, null, true);

			template_holder = new ViewHolder();
			template_holder.ContentTitle = (TextView)template.findViewById(R.id.movie_title);
			template_holder.ContentPoster = (ImageView) template.findViewById(R.id.movie_poster);
			template_holder.ContentProvider = (TextView)template.findViewById(R.id.movie_description);
			template_holder.ContentDuration = (TextView)template.findViewById(R.id.movie_duration);
			template_holder.ContentClass = (TextView)template.findViewById(R.id.movie_genre);
			template_holder.ContentViews = (TextView)template.findViewById(R.id.movie_views);

			template.setTag(template_holder);
		} else {
			template_holder = (ViewHolder) template.getTag();
		}

		Content mContent = contentList.get(position);
		template_holder.ContentTitle.setText(mContent.title);

		// Falls back from provider to description and then to a fixed string, treating null and
		// empty the same.
		if(mContent.provider == null || mContent.provider.isEmpty())
		{
			if(mContent.description == null || mContent.description.isEmpty())
				template_holder.ContentProvider.setText(context.getResources().getString(R.string.provider_notfound));
			else
				template_holder.ContentProvider.setText(mContent.description);
		}
		else
			template_holder.ContentProvider.setText(mContent.provider);

		template_holder.ContentDuration.setText(mContent.duration);
		template_holder.ContentClass.setText(mContent.genre);

		template_holder.ContentViews.setText(""+ mContent.views);

		// Get the ImageLoader through your singleton class.
		ImageLoader imageLoader = MyVolley.getImageLoader();
		imageLoader.get(mContent.posterURL, ImageLoader.getImageListener(template_holder.ContentPoster,
				R.drawable.video_default, R.drawable.video_default));

		// Reaching the last item requests the next page
		if(position == getCount()-1 && getCount() > requestedAt) {
			// Advances once per row count: binding the same last row again asks for nothing until
			// that page has added its rows. The owner's callAsyncTask decides whether that page
			// exists.
			requestedAt = getCount();
			pagenumber++;
			// Each case casts frag back to the class the constructor checked for the same fragId.
			if(fragId != -1) {
				switch (fragId) {
					case 1:
						((VideoFragment) frag).callAsyncTask(pagenumber, genreId, count);
						break;
					case 2:
						((SportFragment) frag).callAsyncTask(pagenumber, genreId, count);
						break;
					case 3:
						((ComedyFragment) frag).callAsyncTask(pagenumber, genreId, count);
						break;
					case 4:
						((KidsFragment) frag).callAsyncTask(pagenumber, genreId, count);
						break;
					default:
						break;
				}
			}
			else
			{
				switch (type) {
					case 1:
						((DetailProgram) context).callAsyncTask(pagenumber, count);
						break;
					case 2:
						// An Activity owner has no fragment to page through.
						if (frag != null)
							((SportFragment) frag).callAsyncTask(pagenumber, genreId, count);
						break;
					default:
						break;
				}
			}
		}
		return template;
	}

	static class ViewHolder {
		public ImageView ContentPoster;
		public TextView ContentTitle;
		public TextView ContentProvider;
		public TextView ContentDuration;
		public TextView ContentClass;
		public TextView ContentViews;
	}
}
