/*
 * Holds resource ids for menu entries: titleID and iconID are parallel, so index i pairs a title
 * string with its icon, and menuLayoutId lists four menu view ids.
 */
package com.teldanix.onair.utilsonair;

import com.calromex.onair.cloud.app.R;

public class StaticMenu {

	/**
	 * Both arrays have eleven entries; adding one to only one array breaks the pairing.
	 */
	public int[] titleID = {
			R.string.menu_production,
			R.string.menu_home,
			R.string.menu_tv,
			R.string.menu_movie,
			R.string.menu_video,
			R.string.menu_kids,
			R.string.menu_program,
			R.string.menu_sport,
			R.string.menu_comedy,
			R.string.menu_serial,
			R.string.menu_other
	};

	public int[] iconID = {
			R.drawable.im_production,
			R.drawable.im_home,
			R.drawable.im_tv,
			R.drawable.im_movie,
			R.drawable.im_video,
			R.drawable.im_kids,
			R.drawable.im_program,
			R.drawable.im_sport,
			R.drawable.im_comedy,
			R.drawable.im_serial,
			R.drawable.im_other
	};

	public int[] menuLayoutId = {R.id.menu1,R.id.menu2,R.id.menu3,R.id.menu4};
}
