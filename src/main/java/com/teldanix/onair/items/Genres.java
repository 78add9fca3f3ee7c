package com.teldanix.onair.items;

/**
 * Genre names and ids of one content type. Slot 0 is the "all genres" entry with id 0; the
 * fragments fill slots 1..count from the server, so the list holds count + 1 rows.
 */
public class Genres {

	private String[] genre;
	private Integer[] genreId;

	public Genres(String type, int count) {
		genre = new String[count + 1];
		genreId = new Integer[count + 1];
		genre[0] = "Бүгд";
		genreId[0] = 0;
	}

	public void setGenre(int slot, String name) {
		genre[slot] = name;
	}

	public void setGenreId(int slot, int id) {
		genreId[slot] = id;
	}

	public String getGenre(int slot) {
		return genre[slot];
	}

	public Integer getGenreId(int slot) {
		return genreId[slot];
	}

	public int getCountItems() {
		return genre.length;
	}
}
