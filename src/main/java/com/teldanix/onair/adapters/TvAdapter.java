/*
 * Binds each Content to a row of the channel list: channel title, program title, an archive label
 * shown only when has_archive is nonzero, a poster from wideSmallUrl and a channel logo. Row views
 * are recycled through a ViewHolder kept in the view's tag. Both images load asynchronously
 * through the shared Volley ImageLoader.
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
import com.teldanix.onair.items.Content;
import com.teldanix.onair.utilsonair.CommonUrls;
import com.teldanix.onair.utilsonair.MyVolley;

import java.util.ArrayList;

public class TvAdapter extends ArrayAdapter<Content> {
	private Activity context;
	private ArrayList<Content> contentList;
	/**
	 * Read once when the class loads. Each logo URL is this prefix plus the item's alias plus
	 * ".png", so an alias of news gives the prefix followed by news.png.
	 */
	private static String LOGO_URL = CommonUrls.getTvSmallLogoURL();

	public TvAdapter(Activity context, ArrayList<Content> _contentList) {
		super(context, R.layout.item_tv, _contentList);
		this.context = context;
		this.contentList = _contentList;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a row that scrolled off screen and is handed back by the list; reusing it
		// avoids inflating the layout and looking up its views again.
		View template = convertView;
		ViewHolder template_holder;

		if (template == null) {
			LayoutInflater inflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null root, so no parent layout params are applied and the
			// attachToRoot flag has no effect.
			template = inflator.inflate(R.layout.item_tv, null, true);

			template_holder = new ViewHolder();

			template_holder.TvName = (TextView)template.findViewById(R.id.tv_name);
            template_holder.ContentPoster = (ImageView) template.findViewById(R.id.movie_poster);
            template_holder.ProgramTitle = (TextView)template.findViewById(R.id.program_title);
            template_holder.TvLogo = (ImageView)template.findViewById(R.id.tv_logo);
            template_holder.TextArchive = (TextView)template.findViewById(R.id.text_has_archive);

			// The else branch reads this holder back from the tag, so every row built here must
			// carry one.
			template.setTag(template_holder);
		} else {
			template_holder = (ViewHolder) convertView.getTag();
		}

        Content mContent = contentList.get(position);
        template_holder.TvName.setText(mContent.title);
        template_holder.ProgramTitle.setText(mContent.programTitle);
        // INVISIBLE rather than GONE keeps the label's space, so rows keep the same layout whether
        // or not an archive exists.
        if(mContent.has_archive == 0)
        {
        	template_holder.TextArchive.setVisibility(View.INVISIBLE);
        }
        else
        {
        	template_holder.TextArchive.setVisibility(View.VISIBLE);
        }

        // Get the ImageLoader through your singleton class.
        ImageLoader imageLoader = MyVolley.getImageLoader();
        // The same placeholder shows while the poster loads and when it fails. On a recycled row
        // it is set first, replacing the previous item's poster until the new bitmap arrives.
        imageLoader.get(mContent.wideSmallUrl, ImageLoader.getImageListener(template_holder.ContentPoster,
                R.drawable.program_default, R.drawable.program_default));

		imageLoader.get(LOGO_URL+ mContent.alias + ".png", ImageLoader.getImageListener(template_holder.TvLogo,
				R.drawable.loader, R.drawable.loader));
		return template;
	}

	static class ViewHolder {
		public TextView TvName;
		public ImageView ContentPoster;
        public TextView ProgramTitle;
        public TextView TextArchive;
        public ImageView TvLogo;
    }
}
