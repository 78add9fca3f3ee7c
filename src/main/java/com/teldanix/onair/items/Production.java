package com.teldanix.onair.items;

/**
 * A production house with its pictures and the counts of what it has published.
 */
public class Production {

	public String name;
	public String header_picture;
	public String logo_picture;
	public String thumb_picture;
	public String admin_key;
	public String user_key;
	public String ui_id;
	public String alias;
	public String description;
	public int serial_count;
	public int program_count;
	public int video_count;
	public int movie_count;
}
