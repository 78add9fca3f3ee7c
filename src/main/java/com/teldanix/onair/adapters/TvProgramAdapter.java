/*
 * Lists a channel's programs, with each row showing the program title and its start time cut down
 * to hours and minutes. One row can be highlighted: when the four-argument constructor sets
 * selected to true, the row at posit gets a different background for its time. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.teldanix.onair.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calromex.onair.cloud.app.R;
import com.teldanix.onair.items.Content;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TvProgramAdapter extends ArrayAdapter<Content> {
	private Activity context;
	private ArrayList<Content> contentList;

	/**
	 * These defaults leave no row highlighted; only the four-argument constructor changes them.
	 */
	private boolean selected = false;
	int posit = 0;
	/**
	 * Both formats use the device's default locale and time zone. sdf reads the server's full
	 * timestamp and sdfT writes back only hours and minutes.
	 */
	SimpleDateFormat sdfT = new SimpleDateFormat("HH:mm");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public TvProgramAdapter(Activity context, ArrayList<Content> _contentList) {
		super(context, R.layout.item_tv_program, _contentList);
		this.context = context;
		this.contentList = _contentList;
	}

    public TvProgramAdapter(Activity context, ArrayList<Content> _contentList, boolean _selected, int pos) {
        super(context, R.layout.item_tv_program, _contentList);
        this.context = context;
        this.contentList = _contentList;
        this.selected = _selected;
        this.posit = pos;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View template = convertView;
		ViewHolder template_holder;

		if (template == null) {
			LayoutInflater inflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			template = inflator.inflate(R.layout.item_tv_program, null, true);

			template_holder = new ViewHolder();
			template_holder.ContentTitle = (TextView)template.findViewById(R.id.program_title);
			template_holder.ContentTime = (TextView)template.findViewById(R.id.program_time);

			template.setTag(template_holder);
		} else {
			template_holder = (ViewHolder) template.getTag();
		}

        // Both branches set a color because a recycled row may still carry the highlight from the
        // position it showed before.
        if(selected && posit == position)
        {
            template_holder.ContentTime.setBackgroundColor(context.getResources().getColor(R.color.tv_program_time_selected));
        }
        else
        {
            template_holder.ContentTime.setBackgroundColor(context.getResources().getColor(R.color.tv_program_time));
        }


		Content mContent = contentList.get(position);
		template_holder.ContentTitle.setText(mContent.programTitle);

        try
        {
            // A value in the form yyyy-MM-dd 21:30:00 shows as 21:30. If parsing fails, the catch
            // does nothing and the time view keeps the text it already had.
            Date startTime = sdf.parse(mContent.start_time);
            String formated_time = sdfT.format(startTime);
            template_holder.ContentTime.setText(formated_time);
        }catch (ParseException e){

        }

		return template;
	}

	static class ViewHolder {
		public TextView ContentTitle;
		public TextView ContentTime;
	}
}
