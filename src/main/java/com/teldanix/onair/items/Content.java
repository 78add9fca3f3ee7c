package com.teldanix.onair.items;

/**
 * One playable item (channel, program, movie, video, episode) as the lists, the detail screens
 * and ToolforBundle pass it around.
 */
public class Content {

	public String id;
	public String title;
	public String programTitle;
	public String type;
	public String provider;
	public int provider_id;
	public String alias;
	public String genre;
	public int genreId;
	public String description;
	public String featuredUrl;
	public String posterURL;
	public String wideUrl;
	public String wideSmallUrl;
	public String serial_id;
	public String serial_count;
	public String streamUrl;
	public String duration;
	public String views;
	public String mimetype;
	public String likes;
	public String start_time;
	public String end_time;
	public int has_archive;
	public boolean isBTYPE;
}
