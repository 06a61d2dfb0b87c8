package com.es.websalacarta.listview;

/**
 * Row model for a playlist: its title, its id and the count of songs it holds, all as text.
 */
public class StructureListMusic {

	private String title="";
	private String id="";
	private String totalSoundsAdded="";
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTotalSoundsAdded() {
		return totalSoundsAdded;
	}
	public void setTotalSoundAdded(String totalSoundsAdded) {
		this.totalSoundsAdded = totalSoundsAdded;
	}
}
