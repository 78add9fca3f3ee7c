/*
 * Feeds a list view with genre names, one text row per genre, reading the count, names and ids
 * from a Genres object by position. Rows are recycled through a holder kept on the view's tag, so
 * each bind only rewrites the text.
 */
package com.teldanix.onair.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.items.Genres;

public class GenreListAdapter extends BaseAdapter
{

	Context mContext;

	class MainListHolder
	{
		private TextView txtView;
	}

	private LayoutInflater inflator;

	private Genres genres;

	public GenreListAdapter(Context context)
	{
		super();

		mContext = context;
		inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public GenreListAdapter(Context context, Genres genres)
	{
		super();

		mContext = context;
		this.genres = genres;
		inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return genres.getCountItems();
	}

	/**
	 * Returns the genre's id for the position rather than its name, while getItemId below returns
	 * the position itself.
	 */
	@Override
	public Object getItem(int position)
	{
		return genres.getGenreId(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		MainListHolder mHolder;
		// A fresh row is inflated and its TextView cached in a holder on the tag; a recycled row
		// skips the lookup and reuses that holder.
		if (convertView == null)
		{
			mHolder = new MainListHolder();
			v = inflator.inflate(R.layout.textlist, null);
			mHolder.txtView = (TextView) v.findViewById(R.id.textview1);
			v.setTag(mHolder);
		} else
		{
			mHolder = (MainListHolder) v.getTag();
		}
		mHolder.txtView.setText(genres.getGenre(position));
		return v;
	}
}
