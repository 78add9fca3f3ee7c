package com.teldanix.onair.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry of the bottom menu and of the ordering screen: the icon over the title.
 */
public class CustomMenuItem extends LinearLayout {

	public CustomMenuItem(Context context, String title, int iconRes) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		addView(icon);

		TextView text = new TextView(context);
		text.setText(title);
		text.setGravity(Gravity.CENTER);
		addView(text);
	}

	public void setBg(Drawable d) {
		setBackground(d);
	}
}
